/*
 * Shows the customer's shortlisted cart contracts, lets the user delete them one at a time, and
 * submits the whole cart for approval. The list is fetched from the cart service with the customer
 * id from the session and parsed into cartList, which the adapter renders directly. A row is
 * removed from cartList before any confirmation and parked in the adapter by position, so a dialog
 * can either delete it on the server or put it back. All service replies come back through one
 * listener and are told apart by service path. The shared header badge always shows
 * cartList.size().
 */
package in.sis.ps.sfportal.cartdetails;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Sessions;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.models.CartDetailsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartListFragment extends Fragment implements ServiceResponseListener {

    /**
     * Backing list shared by the fragment and the adapter; it is created in onViewCreated, so it
     * is null before the view exists.
     */
    private List<CartDetailsModel> cartList;
    private CartListAdapter listAdapter;
    private RelativeLayout rlTryContent, rlErrorLayout;
    private TextView tvErrorText, tvRetryBtn, tvTotalLoanAmount;
    private ProgressBar pbLoader;
    private RecyclerView rvList;
    /**
     * Tell showDialogForConfirmation which dialog to build and what Yes and No do.
     */
    private int DELETE_FLAG = 101, APPROVAL_FLAG = 102;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bottom tab bar is a static view on the home activity, so it is hidden while this
        // screen exists and shown again in onDestroy.
        if (HomeActivity.llBottomTab != null) {
            HomeActivity.llBottomTab.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.cart_list_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cartList = new ArrayList<CartDetailsModel>();
        HomeActivity.titleTxt.setText(R.string.shortlisted_contracts);
        rvList = (RecyclerView) view.findViewById(R.id.rv_cartList);
        pbLoader = (ProgressBar) view.findViewById(R.id.pbLoader);
        rlTryContent = (RelativeLayout) view.findViewById(R.id.rl_retryContent);
        rlErrorLayout = (RelativeLayout) view.findViewById(R.id.rl_errorLayout);
        tvErrorText = (TextView) view.findViewById(R.id.tv_errorText);
        tvRetryBtn = (TextView) view.findViewById(R.id.tv_retryBtn);
        tvTotalLoanAmount = (TextView) view.findViewById(R.id.tv_total_loan_amt);

        WrapContentLinearLayoutManager linearLayoutManager =
                new WrapContentLinearLayoutManager(getActivity());
        rvList.setLayoutManager(linearLayoutManager);
        rvList.setClipToPadding(false);

        listAdapter = new CartListAdapter();
        rvList.setAdapter(listAdapter);

        // Retry shows the loader inside the error layout and hides the message block until the
        // reload answers.
        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
                loadData();
            }
        });
        loadData();

        // Drags are declared but never reorder rows, because onMove returns false; only left or
        // right swipes act, by removing the row.
        MovieTouchHelper movieTouchHelper = new MovieTouchHelper(listAdapter);
        new ItemTouchHelper(movieTouchHelper).
                attachToRecyclerView(rvList);

        view.findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogForConfirmation(APPROVAL_FLAG, 0);
            }
        });
    }

    /**
     * Hides the loader and shows the message; visible decides whether the user gets a retry
     * button.
     */
    private void showError(String msg, boolean visible) {
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);

        if (visible) {
            tvRetryBtn.setVisibility(View.VISIBLE);
        } else {
            tvRetryBtn.setVisibility(View.GONE);
        }
        tvErrorText.setText(msg);
    }

    /**
     * Skipped once the fragment is detached, since the session lookup and service call need the
     * activity. Unlike the delete and submit calls, it passes false and no message text.
     */
    private void loadData() {
        if (isAdded()) {
            HashMap<String, String> params = Utilities.getInstance().getParams();
            params.put("customerId", Sessions.getSession("customer_id", getActivity()));
            Utilities.getInstance().makeServiceCall(getContext(),
                    false, null,
                    "sfsisportal/getcartdetails", this, params, "getTopUpLoansList");
        }
    }


    @Override
    public void onSuccessResponse(String serviceUrl, String response, HashMap<String, String> paramsHashMap, String senderFlag) {
        try {
            JSONObject jsonObj = new JSONObject(response);

            // Cart loads are matched by exact path, while submit and delete replies are matched
            // ignoring case.
            if (serviceUrl.equals("sfsisportal/getcartdetails")) {

                cartList.clear();
                // A missing or null cart_details key counts as a parse error with retry. An empty
                // array is a valid empty cart: the list clears and the total is still shown.
                if (!jsonObj.isNull("cart_details")) {

                    JSONArray cartArray = jsonObj.getJSONArray("cart_details");
                    for (int i = 0; i < cartArray.length(); i++) {
                        JSONObject jobj = cartArray.getJSONObject(i);

                        // Every field falls back to an empty string, so a row missing keys still
                        // binds without null text.
                        CartDetailsModel model = new CartDetailsModel(
                                jobj.optString("contract_no", ""),
                                jobj.optString("required_tenure", ""),
                                jobj.optString("required_amt", ""),
                                jobj.optString("indicative_emi", ""),
                                jobj.optString("registration_no", ""),
                                jobj.optString("indicative_irr", "")
                        );

                        cartList.add(model);
                    }

                    // The total comes from the server, not from summing rows, and shows "0" when
                    // the key is absent.
                    tvTotalLoanAmount.setText(jsonObj.optString("total_loan_amt", "0"));
                    listAdapter.notifyDataSetChanged();
                    rlErrorLayout.setVisibility(View.GONE);

                    updateCartCount();
                } else {
                    showError(getString(R.string.qc_data_parsing_error), true);
                }

            } else if (serviceUrl.equalsIgnoreCase("sfsisportal/submitcartdetails")) {
                // Submission empties the local cart and resets the badge to 0 before the home menu
                // reloads and this screen is left.
                Utilities.getInstance().showLongToast("Your request successfully submitted for approval.");
                cartList.clear();
                updateCartCount();

                ((HomeActivity) getActivity()).loadHomeMenu();
                getActivity().onBackPressed();
            } else if (serviceUrl.equalsIgnoreCase("sfsisportal/deletecartdetails")) {
                // The deleted row was already taken out of cartList when it was swiped or tapped,
                // so an empty list here means the last contract is gone. loadData runs either way
                // and its isAdded check skips the request if the fragment is no longer attached.
                if (cartList.size() == 0) {
                    if (getActivity() != null)
                        getActivity().onBackPressed();
                }
                loadData();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any JSON error or runtime exception in the branches above ends here, so a bad reply
            // shows the parse error with retry.
            showError(getString(R.string.qc_data_parsing_error), true);
        }
    }

    @Override
    public void onErrorResponse(String serviceUrl, String responseMsg, String senderFlag) {
        if (serviceUrl.equalsIgnoreCase("sfsisportal/submitcartdetails")) {
            Utilities.getInstance().showLongToast(responseMsg);
        } else if (serviceUrl.equals("sfsisportal/getcartdetails")) {
            // A failed load gives no retry button, unlike a network failure or parse error.
            showError(responseMsg, false);
        } else if (serviceUrl.equalsIgnoreCase("sfsisportal/deletecartdetails")) {
            Utilities.getInstance().showLongToast(responseMsg);
            // After a failed delete the list is reloaded so its rows and total again match what
            // the server returns, instead of keeping the locally removed row out.
            loadData();
        }

    }

    @Override
    public void onNetworkFailure(String serviceUrl, String serviceFlag) {
        // Used for every service path, so a failed delete or submit also replaces the content with
        // the no-connection message.
        showError(getString(R.string.qc_no_internet_connection_available), true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (HomeActivity.llBottomTab != null) {
            HomeActivity.llBottomTab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends only the contract number. The badge already dropped when the row was removed, so this
     * update just repeats the current count before the reply arrives.
     */
    private void deleteCartItemFromService(CartDetailsModel cartDetailsModel) {
        HashMap<String, String> params = Utilities.getInstance().getParams();
        params.put("contractNo", cartDetailsModel.getContractNumber());

        Utilities.getInstance().makeServiceCall(getContext(), true,
                "Deleting cart item...",
                "sfsisportal/deletecartdetails", this, params, "deleteCartItem");

        updateCartCount();
    }

    private void updateCartCount() {
        if (HomeActivity.tvCartBadgeCount != null)
            HomeActivity.tvCartBadgeCount.setText(String.valueOf(cartList.size()));
    }

    /**
     * Used as the list's layout manager so the item-count changes made by remove and insertItem
     * cannot crash a layout pass.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        // Swallows index errors raised when the list changes during layout
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds rows straight from cartList and holds rows that are removed but not yet confirmed.
     */
    public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.ItemViewHolder> {
        // Removed items kept by position until the delete is confirmed or undone
        private SparseArray<CartDetailsModel> deletedItem = new SparseArray<CartDetailsModel>();

        CartListAdapter() {
        }

        private int remove(int position) {
            // Stores the removed model under its old index. Removing index 2 from four rows leaves
            // three rows and keeps the model at key 2 until insertItem or a delete uses it.
            deletedItem.put(position, cartList.remove(position));
            notifyItemRemoved(position);
            updateCartCount();
            // The same index is returned so callers can pass it on as the key for getDeletedItem
            // and insertItem.
            return position;
        }

        private void insertItem(int position) {
            // Puts the model back at the index it left. The dialog is not cancelable, so each
            // removal is settled by Yes or No before another one starts, and the index still
            // points to the same slot.
            cartList.add(position, deletedItem.get(position));
            deletedItem.remove(position);
            updateCartCount();
            notifyItemInserted(position);
        }

        private CartDetailsModel getDeletedItem(int pos) {
            return deletedItem.get(pos);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView tvContractNo, tvLoanAmt, tvTenure, tvEMI, tvRegNumber, tvIRR;
            ImageView ivDelete;

            public ItemViewHolder(View view) {
                super(view);
                tvContractNo = (TextView) view.findViewById(R.id.tv_contract_no);
                tvLoanAmt = (TextView) view.findViewById(R.id.tv_loan_amt);
                tvTenure = (TextView) view.findViewById(R.id.tv_tenure);
                tvEMI = (TextView) view.findViewById(R.id.tv_emi_amt);
                tvRegNumber = (TextView) view.findViewById(R.id.tv_reg_no);
                tvIRR = (TextView) view.findViewById(R.id.tv_irr);

                ivDelete = (ImageView) view.findViewById(R.id.iv_delete_icon);
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Connectivity is checked before removing, so offline taps never change
                        // the list; swipes instead remove first and put the row back.
                        if (Utilities.getInstance().isConnectedToInternet()) {
                            int pos = remove(getAdapterPosition());
                            showDialogForConfirmation(DELETE_FLAG, pos);
                        } else {
                            Utilities.getInstance().showLongToast("No internet connection available.");
                        }
                    }
                });

            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.cart_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Positions here index cartList directly, so the list and the notify calls must stay
            // in step.
            CartDetailsModel model = cartList.get(position);

            holder.tvContractNo.setText(model.getContractNumber());
            holder.tvLoanAmt.setText(model.getLoanAmount());
            holder.tvTenure.setText(model.getTenureInMonth());
            holder.tvEMI.setText(model.getEmiAmount());
            holder.tvRegNumber.setText(model.getRegNumber());
            holder.tvIRR.setText(model.getInterestRate());
        }

        @Override
        public int getItemCount() {
            return cartList.size();
        }

    }

    public class MovieTouchHelper extends ItemTouchHelper.SimpleCallback {
        private CartListAdapter mCartListAdapter;

        public MovieTouchHelper(CartListAdapter cartListAdapter) {
            // First argument sets drag directions and second sets swipe directions; swiping either
            // way counts as a delete request.
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            mCartListAdapter = cartListAdapter;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            // The swipe animation has already moved the row off screen, so it is removed from the
            // data straight away to keep the view and list in step.
            final int swipedPosition = mCartListAdapter.remove(viewHolder.getAdapterPosition());
            // The position is saved as the RecyclerView tag and read back at once, so the dialog
            // gets the same value as swipedPosition.
            rvList.setTag(swipedPosition);

            if (Utilities.getInstance().isConnectedToInternet()) {
                showDialogForConfirmation(DELETE_FLAG, Integer.parseInt(rvList.getTag().toString()));
            } else {
                // Offline swipes put the row back at once, because the delete could not reach the
                // server.
                mCartListAdapter.insertItem(swipedPosition);
                Utilities.getInstance().showLongToast("No internet connection available.");
            }
        }

        // Paints a red background behind the item while it is swiped
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Only swipe frames are drawn, and the default drawing is called only inside this
            // branch.
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                View itemView = viewHolder.itemView;

                Paint p = new Paint();
                // ARGB with alpha 80 hex, so the red is about half transparent over the list.
                p.setColor(Color.parseColor("#80FF0000"));
                // For a rightward swipe of 120 pixels the strip runs from the item's left edge to
                // x = 120. For a leftward swipe of -120 it covers the last 120 pixels before the
                // right edge.
                if (dX > 0) {
                    c.drawRect(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom(), p);
                } else {
                    c.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom(), p);
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }
    }

    private void showDialogForConfirmation(final int flag, final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Back and outside taps cannot close it, so a removed row is always either deleted or
        // reinserted through one of the two buttons.
        builder.setCancelable(false);
        // The approval dialog has a title but no message; only the delete dialog explains the
        // action.
        if (flag == APPROVAL_FLAG) {
            builder.setTitle("Confirm");
        } else if (flag == DELETE_FLAG) {
            builder.setTitle("Delete");
            builder.setMessage("Do you want to delete this contract from cart?");
        }

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (flag == DELETE_FLAG) {
                    // pos is the key remove stored, so this deletes the model the user removed.
                    // That model stays in the adapter's map after the call.
                    deleteCartItemFromService(listAdapter.getDeletedItem(pos));
                } else if (flag == APPROVAL_FLAG) {
                    // Submission sends only the customer id, so the server acts on the whole cart
                    // it holds, not on the rows shown here.
                    HashMap<String, String> params = Utilities.getInstance().getParams();
                    params.put("customerId", Sessions.getSession("customer_id", getActivity()));
                    Utilities.getInstance().makeServiceCall(getContext(), true,
                            "Loading...",
                            "sfsisportal/submitcartdetails", CartListFragment.this, params, "submitForApproval");
                }

                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (flag == DELETE_FLAG) {
                    // Cancelling a delete restores the row at its old index and brings the badge
                    // count back.
                    listAdapter.insertItem(pos);
                }
                dialog.dismiss();
            }
        });

        builder.create().show();

    }
}
