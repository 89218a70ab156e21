/*
 * Shows the deposit section's menu, received as a serialized MenuModel list in the fragment
 * arguments, as a list of tappable rows. Each row shows the menu name and an animated GIF marker
 * when its new flag is "Y". Tapping a row picks a destination fragment by numeric menu id and
 * opens it through navigateToPage, which replaces the activity's content container and adds the
 * change to the back stack. Some destinations also receive the menu name, and one receives the
 * whole menu list.
 */
package in.sis.ps.sfportal.deposit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.AnimateGifMode;

import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.models.MenuModel;

import java.io.Serializable;
import java.util.List;

public class DepositHomeFragment extends Fragment {
    private List<MenuModel> menuList;

    public DepositHomeFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing FLAG_SECURE lets this screen's window be captured in screenshots and shown in
        // the recent-apps preview.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.deposit_home_page, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rvList = (RecyclerView) view.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setClipToPadding(false);
        // getArguments() must be set before this runs, because the call is not guarded against
        // null.
        if (getArguments().containsKey("menuList")) {
            menuList = (List<MenuModel>) getArguments().getSerializable("menuList");
        }
        // With no list or an empty one no adapter is set, so the screen stays blank instead of
        // failing in getItemCount.
        if (menuList != null && menuList.size() > 0) {
            rvList.setAdapter(new ListAdapter());
        }
    }

    /**
     * Replaces whatever is in R.id.content and records the change under backStackTag, so Back
     * returns to this menu.
     */
    private void navigateToPage(Fragment childFragment, String backStackTag) {
        getActivity().getSupportFragmentManager()
                .beginTransaction().replace(R.id.content, childFragment, backStackTag).addToBackStack(backStackTag).commit();
    }

    class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.deposit_menu_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.tvName.setText(menuList.get(position).getMenuName());

            // The null check comes first, so a missing flag simply hides the marker; the match
            // ignores case, so "y" also counts.
            if (menuList.get(position).getNewInd() != null && menuList.get(position).getNewInd().equalsIgnoreCase("Y")) {
                holder.blinkImage.setVisibility(View.VISIBLE);
                try {
                    Ion.with(holder.blinkImage)
                            .animateGif(AnimateGifMode.ANIMATE)
                            .load("file:///android_asset/deposit.gif");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // INVISIBLE rather than GONE keeps the marker's space, so names line up on every
                // row.
                holder.blinkImage.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            return menuList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;
            LinearLayout ll_menu_list;
            ImageView blinkImage;


            public ViewHolder(View view) {
                super(view);
                tvName = (TextView) view.findViewById(R.id.tv_menuName);
                ll_menu_list = (LinearLayout) view.findViewById(R.id.ll_menu_list);
                blinkImage = (ImageView) view.findViewById(R.id.blinkImg);

                // The listener is set once per holder and resolves the menu from
                // getAdapterPosition at tap time, so recycled holders open the right item.
                ll_menu_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MenuModel menu = menuList.get(getAdapterPosition());

                        // The menu name is passed on only to the renewal, transaction-history and
                        // Form 15 screens; the other destinations get no arguments.
                        Bundle bundle = new Bundle();
                        bundle.putString("MenuName", menu.getMenuName());
                        // A menu id not listed here does nothing when tapped.
                        switch (menu.getMenuId()) {
                            case 50007:
                                navigateToPage(new TermDepositDetailsFragment(), "terms deposit");
                                break;
                            case 50008:
                                navigateToPage(new DepositInterestFragment(), "deposit certificate details");
                                break;
                            case 50011:
                                navigateToPage(new DownloadFragment(), "deposit certificate details");
                                break;
                            case 50010:
                                navigateToPage(new LoanDetailFragment(), "deposit certificate details");

                                break;
                            case 50009:
                                navigateToPage(new CAADownload(), "CAA Download");
                                break;
                            case 50023:
                                RenewalDepositDtlsFragment renewalDepositDtlsFragment = new RenewalDepositDtlsFragment();
                                renewalDepositDtlsFragment.setArguments(bundle);
                                navigateToPage(renewalDepositDtlsFragment, "renewal deposit details");
                                break;
                            case 50024:
                                TransactionHistoryFragment transactionHistoryFragment = new TransactionHistoryFragment();
                                transactionHistoryFragment.setArguments(bundle);
                                navigateToPage(transactionHistoryFragment, "transaction history details");
                                break;
                            case 50025:
                                Form15SubmissionFragment form15SubmissionFragment = new Form15SubmissionFragment();
                                // Form 15 gets the full menu list too, cast to Serializable so it
                                // fits in the Bundle.
                                bundle.putSerializable("menuList", (Serializable) menuList);
                                form15SubmissionFragment.setArguments(bundle);
                                navigateToPage(form15SubmissionFragment, "form15 submission details");
                                break;

                        }

                    }
                });
            }
        }
    }
}
