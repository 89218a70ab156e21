/*
 * Shows a menu list passed in the arguments and opens a page for the chosen entry. onViewCreated
 * reads a serialized MenuModel list from the nested "menu" bundle and a payment bundle from
 * "paymentVal", and attaches ListAdapter only when the list has entries. Tapping a row switches on
 * its menu id: 50005 and 50006 replace the content container with RentalBillFragment or
 * PendingRcDocumentsFragment and hand them the payment bundle, and any other id shows a toast. The
 * quick-pay button opens PaymentsActivity with the same payment bundle.
 */
package in.sis.ps.sfportal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.AnimateGifMode;

import in.sis.ps.sfportal.models.MenuModel;
import in.sis.ps.sfportal.payments.PaymentsActivity;

import java.util.List;

public class LeasingHomeFragment extends Fragment {

    private List<MenuModel> menuList;
    private AppCompatImageView quickPayFab;
    private Bundle paymentVal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing FLAG_SECURE at creation allows screenshots of the host window while this
        // fragment is shown.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the layout parameters on its XML root are
        // not applied.
        return inflater.inflate(R.layout.leasing_home_page, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvMenuList = view.findViewById(R.id.rv_list);
        rvMenuList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMenuList.setClipToPadding(false);
        // The arguments must hold a "menu" bundle. When that bundle lacks "menuList", menuList
        // stays null and no adapter is attached.
        if (getArguments().getBundle("menu").containsKey("menuList")) {
            menuList = (List<MenuModel>) getArguments().getBundle("menu").getSerializable("menuList");
        }
        if(getArguments().getBundle("paymentVal")!=null){
            paymentVal= getArguments().getBundle("paymentVal");
        }
        if (menuList != null && menuList.size() > 0) {
            rvMenuList.setAdapter(new ListAdapter());
        }
        quickPayFab = view.findViewById(R.id.fab);
        Ion.with(quickPayFab)
                .error(R.drawable.ic_quick_pay)
                .animateGif(AnimateGifMode.ANIMATE)
                .load("file:///android_asset/ic_quick_pay.gif");
        quickPayFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PaymentsActivity.class);
                // Reads the bundle from the arguments again at click time instead of using
                // paymentVal.
                intent.putExtras(getArguments().getBundle("paymentVal"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Passes paymentVal on as the new fragment's arguments and adds the transaction to the back
     * stack under the tag, so Back returns to this menu.
     */
    private void navigateToPage(Fragment fragment, String tag) {
        fragment.setArguments(paymentVal);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment,tag).addToBackStack(tag).commit();
    }

    class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        @NonNull
        @Override
        public ListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ListAdapter.ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.deposit_menu_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ListAdapter.ViewHolder holder, int position) {
            holder.tvName.setText(menuList.get(position).getMenuName());
        }

        @Override
        public int getItemCount() {
            return menuList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvName;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_menuName);
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition gives the row's position at click time rather than
                        // the one from bind time.
                        switch (menuList.get(getAdapterPosition()).getMenuId()) {
                            case 50005:
                                navigateToPage(new RentalBillFragment(), "Rental Bill");
                                break;
                            case 50006:
                                navigateToPage(new PendingRcDocumentsFragment(), "Pending PDF Document");
                                break;
                            default:
                                Toast.makeText(getActivity(), "Under Construction", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }
}
