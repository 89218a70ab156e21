/*
 * Builds the home screen of the portal: a summary table for each category, a top-up loan entry
 * point and the cart badge on the hosting activity. onViewCreated resets the lists and fires the
 * navigation and summary requests, and onResume fires the eligible-contracts request each time the
 * screen returns. Every reply comes back through onSuccessResponse, which branches on the request
 * URL. The navigation reply fills parentMenuList and childMenuList, and a tapped summary row looks
 * up childMenuList by its facility name, so a row does nothing until that reply has arrived. The
 * eligibility reply sets contractListModel, which decides whether the image and dialog open the
 * EMI calculator or the contract list.
 */
package in.sis.ps.sfportal;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import in.sis.ps.sfportal.accountdetails.HPAccountInfoList;
import in.sis.ps.sfportal.common.ServiceResponseListener;
import in.sis.ps.sfportal.common.Utilities;
import in.sis.ps.sfportal.deposit.DepositInterestFragment;
import in.sis.ps.sfportal.deposit.DownloadFragment;
import in.sis.ps.sfportal.deposit.LoanDetailFragment;
import in.sis.ps.sfportal.deposit.TermDepositDetailsFragment;
import in.sis.ps.sfportal.models.ContractListModel;
import in.sis.ps.sfportal.models.MenuModel;
import in.sis.ps.sfportal.models.PendingList;
import in.sis.ps.sfportal.models.SummeryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements ServiceResponseListener, View.OnClickListener{
  /**
   * Top-level menus in server order; their positions also serve as group positions in MenuAdapter.
   */
  private List<MenuModel> parentMenuList;
  private List<SummeryModel> summeryList;
  /**
   * Submenus keyed by parent menu name, so a summary row whose facility text equals a menu name
   * can find its submenu; a repeated name replaces the earlier list.
   */
  private HashMap<String, List<MenuModel>> childMenuList;
  private List<PendingList> pendingList;
  private RecyclerView rvList, rvSummeryList;
  private TextView tvErrorText, tvRetryBtn, outstandingTxt;
  private RelativeLayout rlErrorLayout, rlTryContent;
  private ProgressBar pbLoader;
  private LinearLayout llMainContent;
  private int lastExpandedPosition = -1;
  private ImageView ivErrorIcon;
  private ImageView contractListImage;
  /**
   * Set from the eligibility reply; it is non-null only when exactly one contract is eligible and
   * the cart is empty, otherwise null so navigation falls back to the contract list.
   */
  private ContractListModel contractListModel;
  /**
   * Counts eligibility replies that carried a TOPUP_LOAN list; the dialog fires only when this
   * reaches 1, so it appears once per fragment instance even though onResume requests eligibility
   * again each time.
   */
  int  topUpLoanEligibility = 0;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Resetting here rather than in onViewCreated keeps the count across view recreation when the
    // user returns from the back stack, so the dialog is not shown again for the same instance.
    topUpLoanEligibility = 0;
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.home_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Title, tab selection and cart badge live in static views of HomeActivity, so this fragment
    // depends on that activity having set them up.
    HomeActivity.titleTxt.setText("Home");
    // The lists are recreated on each view creation, so returning from the back stack reloads them
    // from empty instead of appending to the previous data.
    parentMenuList = new ArrayList<>();
    summeryList = new ArrayList<>();
    childMenuList = new HashMap<>();
    outstandingTxt = view.findViewById(R.id.outstandingTxt);
    rvSummeryList = view.findViewById(R.id.rv_summeryList);
    pbLoader = view.findViewById(R.id.pbLoader);
    rlTryContent = view.findViewById(R.id.rl_retryContent);
    rlErrorLayout = view.findViewById(R.id.rl_errorLayout);
    tvErrorText = view.findViewById(R.id.tv_errorText);
    tvRetryBtn = view.findViewById(R.id.tv_retryBtn);
    llMainContent = view.findViewById(R.id.ll_mainLayout);
    contractListImage = view.findViewById(R.id.contractListImage);

    pendingList = new ArrayList<>();

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    rvSummeryList.setLayoutManager(linearLayoutManager);
    rvSummeryList.setClipToPadding(false);

    // Retry swaps the main content and error text for the loader inside the error layout, then
    // repeats both requests; the success handler hides the error layout again.
    tvRetryBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        llMainContent.setVisibility(View.GONE);
        rlErrorLayout.setVisibility(View.VISIBLE);
        rlTryContent.setVisibility(View.GONE);
        pbLoader.setVisibility(View.VISIBLE);
        loadData();
      }
    });
    // Both requests fire without a blocking dialog, and their replies may arrive in either order;
    // each branch of onSuccessResponse updates only its own part of the screen.
    loadData();
  }

  @Override
  public void onResume() {
    super.onResume();
    HomeActivity.tvHome.setSelected(true);
    // Runs on every resume, with a loading dialog, so eligibility and cart count are refreshed
    // after the user comes back from the calculator, the contract list or the cart.
    Utilities.getInstance().makeServiceCall(getContext(), true, "Loading...", "sfsisportal/geteligiblecontracts",
        this, Utilities.getInstance().getParams(), "get_eligible_contract");
  }

  @Override
  public void onPause() {
    super.onPause();
    // Clears the home tab highlight so another screen can mark its own tab.
    HomeActivity.tvHome.setSelected(false);
  }

  /**
   * Replaces the shared content container and records the transaction under the tag, so Back pops
   * to this home screen.
   */
  private void navigateToPage(Fragment fragment, String tag) {
    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, tag).addToBackStack(tag).commit();
  }

  @Override public void onSuccessResponse(String requestUrl, final String response, HashMap<String, String> paramsArray,
      String requestLabel) {
    try {
      // The reply is parsed once, and the URL decides which branch reads it; a parse error, such
      // as a missing menu_name or balance key, jumps to the catch and keeps whatever entries were
      // already added.
      JSONObject jsonObject = new JSONObject(response);

      if (requestUrl.equals("sfsisportal/navigation")) {
        if (!jsonObject.isNull("menus")) {
          JSONArray jsonArray = jsonObject.getJSONArray("menus");
          // pos indexes both the JSON array and parentMenuList, which matches only because the
          // list starts empty; each submenu list is stored under the name just added.
          for (int pos = 0; pos < jsonArray.length(); pos++) {
            JSONObject obj = jsonArray.getJSONObject(pos);
            // menu_code defaults to 0 when absent, and childMenuClick does nothing for 0 since no
            // case matches it.
            parentMenuList.add(new MenuModel(obj.getString("menu_name"), obj.optInt("menu_code", 0)));

            List<MenuModel> childList = new ArrayList<>();
            if (!obj.isNull("submenu")) {
              JSONArray childArray = obj.getJSONArray("submenu");
              for (int temPos = 0; temPos < childArray.length(); temPos++) {
                JSONObject childObj = childArray.getJSONObject(temPos);
                // Submenu codes drive childMenuClick and become PopupMenu item ids, so when two
                // submenus of one parent share a code the popup always opens the first.
                childList.add(new MenuModel(childObj.getString("submenu_name"), childObj.optInt("menu_code", 0)));
              }
            }

            childMenuList.put(parentMenuList.get(pos).getMenuName(), childList);
          }
        }
        rlErrorLayout.setVisibility(View.GONE);
      } else if (requestUrl.equals("sfsisportal/menudetails")) {
        if (!jsonObject.isNull("menus")) {
          JSONArray jsonArray = jsonObject.getJSONArray("menus");
          for (int pos = 0; pos < jsonArray.length(); pos++) {
            JSONObject object = jsonArray.getJSONObject(pos);
            List<HashMap<String, String>> details = new ArrayList<>();

            if (!object.isNull("details")) {
              JSONArray array = object.getJSONArray("details");
              for (int inPos = 0; inPos < array.length(); inPos++) {
                JSONObject detailsObj = array.getJSONObject(inPos);

                // Each detail row is flattened into a string map; code defaults to an empty
                // string, while facility, no_accounts and balance are required.
                HashMap<String, String> map = new HashMap<>();
                map.put("facility", detailsObj.getString("facility"));
                map.put("no_accounts", detailsObj.getString("no_accounts"));
                map.put("balance", detailsObj.getString("balance"));
                map.put("code", detailsObj.optString("code", ""));
                details.add(map);
              }
            }
            summeryList.add(new SummeryModel(object.getString("menu_name"), details));
          }
        }
        // A new adapter is set after parsing, so the table shows the whole reply at once; the main
        // content becomes visible only here, not on the navigation reply.
        rvSummeryList.setAdapter(new SummeryListAdapter());
        llMainContent.setVisibility(View.VISIBLE);
        rlErrorLayout.setVisibility(View.GONE);
      }else if(requestUrl.equalsIgnoreCase("sfsisportal/geteligiblecontracts")){
        // cart_count defaults to 0 when absent, and together with the number of contracts it
        // decides both the model and the badge below.
        int cartCount = jsonObject.optInt("cart_count", 0);
        JSONArray jsonArray = null;
        if (!jsonObject.isNull("eligiblecontracts")) {
          JSONObject mainObject = jsonObject.optJSONObject("eligiblecontracts");
          if (mainObject != null && !mainObject.isNull("TOPUP_LOAN")) {
            // getJSONArray throws if TOPUP_LOAN is not an array, which sends control to the catch
            // before the badge is updated.
            jsonArray = mainObject.getJSONArray("TOPUP_LOAN");

            // A contract model is built only when there is exactly one eligible contract and the
            // cart is empty. In every other case contractListModel is set to null, so the image
            // and dialog open the contract list instead of the EMI calculator.
            if (jsonArray.length() == 1 && cartCount == 0) {
              JSONObject object = jsonArray.getJSONObject(0);
              contractListModel = new ContractListModel(object.optString("Contract_No", ""),
                  object.optString("VEHICLE_NO", ""),
                  Utilities.getInstance().CurrencyConvertion(object.optString("OUTSTANDING_AMOUNT", "")),
                  object.optString("BAL_TENURE", ""),
                  object.optInt("MIN_SANCTION_AMOUNT", 0),
                  object.optInt("SANCTION_AMOUNT", 0),
                  object.optInt("MAX_TENURE", 0),
                  object.optInt("IRR", 0),
                  object.optString("HIRE_PERIOD", ""), object.optInt("SUM_AMOUNT",0));
            } else {
              contractListModel = null;
            }
            // Incremented for every reply carrying TOPUP_LOAN, including one with an empty array.
            topUpLoanEligibility = topUpLoanEligibility + 1;
            contractListImage.setOnClickListener(this);
            // The eligibility dialog is shown only for the first eligible response, and only when
            // it names a contract
            if(topUpLoanEligibility == 1 && jsonArray.length() > 0){
              showEligibleDialog(jsonObject.optString("congrats_info","")+
                  jsonArray.getJSONObject(0).optString("SUM_AMOUNT","0"));
            }

          } else {
            // With no TOPUP_LOAN list the image is made inert and reset to the default drawable,
            // so a tap no longer opens the calculator.
            contractListImage.setOnClickListener(null);
            contractListImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.sundaram_finance_child));
          }
        }else {
          // Same reset when eligiblecontracts is absent or null.
          contractListImage.setOnClickListener(null);
          contractListImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.sundaram_finance_child));
        }
        // The badge shows when the cart has items or several contracts are eligible; for example
        // cart_count 0 with two contracts shows the layout with "0", while cart_count 0 with one
        // contract hides it.
        if(cartCount > 0 || (jsonArray != null && jsonArray.length() > 1)){
          HomeActivity.tvCartBadgeCount.setText(cartCount+"");
          HomeActivity.rlCartLayout.setVisibility(View.VISIBLE);
        }else {
          HomeActivity.rlCartLayout.setVisibility(View.GONE);
        }

      }
    } catch (Exception ex) {
      // Parsing failures are logged and otherwise ignored; showError is not called for them.
      ex.printStackTrace();
    }
  }

  @Override public void onErrorResponse(String requestUrl, String errorMessage, String requestLabel) {
    // Errors reported by the server show their message without a retry button.
    showError(errorMessage, false);
  }

  @Override public void onNetworkFailure(String requestTag, String requestUrl) {
    // Only a network failure offers retry, using the app's no-connection text.
    showError(getString(R.string.qc_no_internet_connection_available), true);
  }

  /**
   * Hides the loader and shows the message area inside the error layout; the caller's flag decides
   * whether the retry button is offered.
   */
  private void showError(String errMsg, boolean connectionError) {
    pbLoader.setVisibility(View.GONE);
    rlTryContent.setVisibility(View.VISIBLE);
    if (connectionError) {
      tvRetryBtn.setVisibility(View.VISIBLE);
    } else {
      tvRetryBtn.setVisibility(View.GONE);
    }

    tvErrorText.setText(errMsg);
  }

  /**
   * Maps a submenu code to its screen; any code without a case, including the default 0, leaves
   * the user on this screen.
   */
  private void childMenuClick(MenuModel model) {
    switch (model.getMenuId()) {
      case 50001:
        navigateToPage(new HPAccountInfoList(), "statement of_transaction");
        break;

      case 50002:
        navigateToPage(new FleetStatementFragment(), "statement of accounts");
        break;

      case 50003:
        navigateToPage(new FleetConsumptionFragment(), "consumption report");
        break;

      case 50007:
        navigateToPage(new TermDepositDetailsFragment(), "terms deposit");
        break;

      case 50008:
        navigateToPage(new DepositInterestFragment(), "deposit certificate details");
        break;

      case 50010:
        navigateToPage(new LoanDetailFragment(), "deposit certificate details");
        break;

      case 50011:
        navigateToPage(new DownloadFragment(), "deposit certificate details");
        break;
    }
  }
  /**
   * Both calls share the parameters from Utilities and pass this fragment as listener, so replies
   * return to onSuccessResponse, onErrorResponse or onNetworkFailure.
   */
  private void loadData() {
    Utilities.getInstance().makeServiceCall(getContext(), false, null, "sfsisportal/navigation", this,
        Utilities.getInstance().getParams(), "get menu");
    Utilities.getInstance().makeServiceCall(getContext(), false, null, "sfsisportal/menudetails", this,
        Utilities.getInstance().getParams(), "get summery");
  }

  /**
   * Expandable-list view of the navigation menus, reading groups from parentMenuList and children
   * from childMenuList by group name; both are filled by the navigation reply.
   */
  class MenuAdapter extends BaseExpandableListAdapter {

    @Override
    public int getGroupCount() {
      return parentMenuList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
      // The navigation branch stores a list, possibly empty, for every parent name it adds, so
      // this lookup finds a list for each of those groups.
      return childMenuList.get(parentMenuList.get(groupPosition).getMenuName()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
      return parentMenuList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
      return childMenuList.get(parentMenuList.get(groupPosition).getMenuName()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
      // Ids are plain positions, which is why hasStableIds returns false.
      return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
      return childPosition;
    }

    @Override
    public boolean hasStableIds() {
      return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
      GroupViewHolder groupViewHolder;

      // Each inflated row keeps its holder in the view tag, so a recycled row skips the
      // findViewById calls.
      if (convertView == null) {
        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.expand_menu_parent, null);
        groupViewHolder = new GroupViewHolder();
        groupViewHolder.tvName = convertView.findViewById(R.id.tv_name);
        groupViewHolder.ivIcon = convertView.findViewById(R.id.iv_menuIcon);
        groupViewHolder.ivSelector = convertView.findViewById(R.id.iv_menuIndicator);
        convertView.setTag(groupViewHolder);
      } else {
        groupViewHolder = (GroupViewHolder) convertView.getTag();
      }
      groupViewHolder.tvName.setText(parentMenuList.get(groupPosition).getMenuName());

      // The indicator's selected state mirrors whether the group is expanded.
      if (isExpanded) {
        groupViewHolder.ivSelector.setSelected(true);
      } else {
        groupViewHolder.ivSelector.setSelected(false);
      }
      return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
      ChildViewHolder childViewHolder;
      if (convertView == null) {
        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.child_menu_item, null);
        childViewHolder = new ChildViewHolder();
        childViewHolder.tvName = convertView.findViewById(R.id.tv_name);
        convertView.setTag(childViewHolder);
      } else {
        childViewHolder = (ChildViewHolder) convertView.getTag();
      }

      childViewHolder.tvName.setText(childMenuList.get(parentMenuList.get(groupPosition).getMenuName())
          .get(childPosition).getMenuName());

      return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      return true;
    }

    class GroupViewHolder {
      TextView tvName;
      ImageView ivIcon, ivSelector;
    }

    class ChildViewHolder {

      TextView tvName;
    }
  }

  /**
   * Renders one card per summary category, and each card's table gets one tappable row per
   * facility detail.
   */
  class SummeryListAdapter extends RecyclerView.Adapter<SummeryListAdapter.ViewHolder> {
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(getActivity()).inflate(R.layout.summery_item, parent, false);
      return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int pos) {
      // Reads the model at the holder's current adapter position instead of the position argument.
      final SummeryModel model = summeryList.get(holder.getAdapterPosition());
      holder.tvTitle.setText(model.getTitle()+" : ");

      // Only the titles Borrowings and Investments relabel the columns and hide the outstanding
      // note; any other title keeps the labels from the layout.
      if(model.getTitle().equals("Borrowings")) {
        outstandingTxt.setVisibility(View.GONE);
        holder.tvFacilityLabel.setText(getString(R.string.facility));
        holder.tvNoOfAccLabel.setText(getString(R.string.no_of_a_c));
        holder.tvBalLabel.setText(getString(R.string.outstanding_astrik));
      }else if(model.getTitle().equals("Investments")) {
        outstandingTxt.setVisibility(View.GONE);
        holder.tvFacilityLabel.setText(getString(R.string.facility));
        holder.tvNoOfAccLabel.setText(getString(R.string.txt_tdr_nos));
        holder.tvBalLabel.setText(getString(R.string.deposit_amt));
      }
      // A recycled card still holds rows from an earlier bind, so tagged rows are removed first;
      // walking backwards keeps the remaining indexes valid, and untagged header rows stay.
      for (int i = holder.tbLayout.getChildCount() - 1; i >= 0; i--) {
        if ("summary_row".equals(holder.tbLayout.getChildAt(i).getTag())) {
          holder.tbLayout.removeViewAt(i);
        }
      }
      for (int position = 0; position < model.getListDetails().size(); position++) {
        final HashMap<String, String> detail = model.getListDetails().get(position);

        // Each detail reuses the header layout as a row, switched to the default typeface so it
        // reads as data rather than as a heading.
        final View productInfo = LayoutInflater.from(holder.tbLayout.getContext()).inflate(R.layout.summary_table_header,
            null);
        final TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
            TableRow.LayoutParams.WRAP_CONTENT);
        productInfo.setLayoutParams(params);

        TextView facilityTxt = (TextView) productInfo.findViewById(R.id.tv_label1);
        TextView accTxt = (TextView) productInfo.findViewById(R.id.tv_label2);
        TextView balTxt = (TextView) productInfo.findViewById(R.id.tv_label3);
        final ImageView ivExpand = productInfo.findViewById(R.id.iv_indicator);
        accTxt.setGravity(Gravity.CENTER);
        ivExpand.setVisibility(View.VISIBLE);

        // Balance goes through the shared currency formatter; account count and facility are shown
        // as received.
        balTxt.setText(Utilities.getInstance().CurrencyConvertion(detail.get("balance")));
        accTxt.setText(detail.get("no_accounts"));
        facilityTxt.setText(detail.get("facility"));

        balTxt.setTypeface(Typeface.DEFAULT);
        facilityTxt.setTypeface(Typeface.DEFAULT);
        accTxt.setTypeface(Typeface.DEFAULT);

        productInfo.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The facility text is the key into childMenuList, so a facility whose name matches no
            // top-level menu, or a tap before the navigation reply, does nothing.
            final List<MenuModel> childMenu = childMenuList.get(detail.get("facility"));
            if (childMenu != null && childMenu.size() > 1) {
              // More than one submenu opens a popup anchored on the row's indicator, with menu
              // codes as item ids.
              final PopupMenu popupMenu = new PopupMenu(getActivity(), ivExpand);
              for (MenuModel childItem : childMenu) {
                popupMenu.getMenu().add(1, childItem.getMenuId(), 0, childItem.getMenuName());
              }
              popupMenu.show();
              popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                  // Maps the chosen item id back to its model and opens the first submenu with
                  // that code.
                  for (MenuModel childItem : childMenu) {
                    if (childItem.getMenuId() == item.getItemId()) {
                      childMenuClick(childItem);
                      break;
                    }
                  }
                  return true;
                }
              });
            } else if (childMenu != null && childMenu.size() > 0) {
              // A single submenu opens directly without a popup.
              childMenuClick(childMenu.get(0));
            }
          }
        });

        // The tag marks rows added here so the next bind can remove them.
        productInfo.setTag("summary_row");
        holder.tbLayout.addView(productInfo);
      }

    }

    @Override
    public int getItemCount() {
      return summeryList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
      TextView tvTitle, tvFacilityLabel, tvNoOfAccLabel, tvBalLabel;
      TableLayout tbLayout;
      TableRow tableLay;
      public ViewHolder(@NonNull View itemView) {
        super(itemView);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tbLayout = itemView.findViewById(R.id.table);
        tvFacilityLabel = itemView.findViewById(R.id.tv_label1);
        tvNoOfAccLabel = itemView.findViewById(R.id.tv_label2);
        tvBalLabel = itemView.findViewById(R.id.tv_label3);
        tableLay = itemView.findViewById(R.id.tableLay);
      }
    }
  }

  /**
   * Opens a detail screen for a short product code; HP and any unknown code both open
   * HPAccountInfoList, and the code is both the fragment tag and the back-stack name.
   */
  private void navigateToDetails(String menuCode) {
    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    Fragment fragment;
    switch (menuCode) {
      case "HP":
        fragment = new HPAccountInfoList();
        break;

      case "FL":
        fragment = new FleetStatementFragment();
        break;

      case "DP":
        fragment = new TermDepositDetailsFragment();
        break;

      default:
        fragment = new HPAccountInfoList();

        break;
    }

    fragmentTransaction.replace(R.id.content, fragment, menuCode).addToBackStack(menuCode).commit();
  }

  /**
   * Only the contract image is routed here, and only while the eligibility reply has attached this
   * listener.
   */
  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.contractListImage:
        navigateToEMICalculator();
        break;
    }
  }

  /**
   * The dialog cannot be cancelled and closes only through the close icon or the positive button;
   * the positive button also opens the calculator or the contract list before dismissing.
   */
  private void showEligibleDialog(String msg) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setCancelable(false);

    View view = LayoutInflater.from(getActivity()).inflate(R.layout.welcome_dialog, null);
    TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
    ImageView ivClseBtn = (ImageView) view.findViewById(R.id.iv_closeBtn);
    TextView tvPositiveBtn = view.findViewById(R.id.tv_positiveBtn);

    tvMessage.setText(msg);

    builder.setView(view);
    final AlertDialog alertDialog = builder.create();
    alertDialog.show();
    tvPositiveBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        navigateToEMICalculator();
        alertDialog.dismiss();
      }
    });
    ivClseBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        alertDialog.dismiss();
      }
    });
  }

  /**
   * Uses contractListModel as the last eligibility reply left it; with a single contract its
   * fields go as arguments to EmiCalculator, otherwise the contract list opens so the user can
   * choose.
   */
  private void navigateToEMICalculator() {
    if (contractListModel != null) {
      Fragment fragment = new EmiCalculator();
      Bundle arguments = new Bundle();
      arguments.putString("contract_no", contractListModel.getContractNumber());
      arguments.putString("vehicle_no", contractListModel.getVehicleNumber());
      arguments.putString("bal_tenure", contractListModel.getBalanceTenure());
      arguments.putString("outstanding", contractListModel.getOutstandingAmt());
      arguments.putInt("sanction_amt", contractListModel.getSanctionAmt());
      arguments.putInt("min_sanction_amt", contractListModel.getMin_sanctionAmt());
      arguments.putInt("max_tenure", contractListModel.getMaxTenure());
      arguments.putString("hire_period", contractListModel.getHirePeriod());
      arguments.putInt("irr_no", contractListModel.getInr());
      arguments.putString("fromHome", "A");
      fragment.setArguments(arguments);
      getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).addToBackStack("hp_account_details").commit();
    } else {
      getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, new ContractListFragment(), "contract_list").addToBackStack("contract_list").commit();
    }
  }

  /**
   * Binds each pendingList entry to four text fields in the pending header layout, which serves as
   * the row.
   */
  class PendingListAdapter extends RecyclerView.Adapter<PendingListAdapter.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(getContext()).inflate(R.layout.pending_list_header, parent, false);
      return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
      PendingList list = pendingList.get(pos);

      holder.tvContractNo.setText(list.getContNumber());
      holder.tvRcVerifyInd.setText(list.getVerifyInd());
      holder.tvInvVerifyInd.setText(list.getInvInd());
      holder.tvExpiryDate.setText(list.getInsExpDate());
    }

    @Override
    public int getItemCount() {
      return pendingList.size();
    }

    /**
     * The header layout is restyled as a data row: default typeface, black text, the verify label
     * hidden, 20-pixel padding and a white background.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
      TextView tvVerifyInd, tvContractNo, tvRcVerifyInd, tvInvVerifyInd, tvExpiryDate;
      LinearLayout pending_layout;
      public ViewHolder(@NonNull View itemView) {
        super(itemView);
        tvVerifyInd = itemView.findViewById(R.id.tv_verify_ind_label);
        tvContractNo = itemView.findViewById(R.id.tv_contract_no_label);
        tvRcVerifyInd = itemView.findViewById(R.id.tv_rc_verify_ind_label);
        tvInvVerifyInd = itemView.findViewById(R.id.tv_inv_verify_ind_label);
        tvExpiryDate = itemView.findViewById(R.id.tv_ins_date_label);
        pending_layout = itemView.findViewById(R.id.pending_layout1);

        tvContractNo.setTypeface(Typeface.DEFAULT);
        tvRcVerifyInd.setTypeface(Typeface.DEFAULT);
        tvInvVerifyInd.setTypeface(Typeface.DEFAULT);
        tvExpiryDate.setTypeface(Typeface.DEFAULT);

        tvContractNo.setTextColor(Color.BLACK);
        tvRcVerifyInd.setTextColor(Color.BLACK);
        tvInvVerifyInd.setTextColor(Color.BLACK);
        tvExpiryDate.setTextColor(Color.BLACK);

        tvVerifyInd.setVisibility(View.GONE);
        pending_layout.setPadding(20, 20, 20, 20);
        pending_layout.setBackgroundColor(Color.WHITE);
      }
    }
  }
}
