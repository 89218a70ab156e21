/*
 * Shows a list of question-and-answer entries passed in through the fragment arguments under the
 * key "faq". After the view is created, loadData copies each entry into faqlist, which backs a
 * RecyclerView of question and answer rows. It also builds one expandable group per entry, titled
 * with the entry's code, whose single child holds the entry's names rendered as HTML. Both lists
 * read their data from fields of the fragment, so loadData must run after onCreateView has created
 * parentMenuList and childMenuList. The expand listener records the last opened group in
 * lastExpandedPosition so it can collapse that group when another one opens.
 */
package in.sis.ps.sfportal;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.sis.ps.sfportal.data.StatesData;
import in.sis.ps.sfportal.models.MenuModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaqFragment extends Fragment {

    private ExpandableListView faqExlist;
    private TextView tvErrorText, tvRetryBtn;
    private RelativeLayout rlTryContent, rlErrorLayout;
    private ProgressBar pbLoader;
    private RecyclerView faqList;
    private List<MenuModel> parentMenuList;
    private HashMap<String, List<MenuModel>> childMenuList;
    /**
     * -1 means no group has been expanded yet. The value is only overwritten on expand, so after
     * the user collapses a group it still holds that group's position.
     */
    private int lastExpandedPosition = -1;
    /**
     * Backing list for FaqAdapter, filled by loadData, which clears it first so a repeated load
     * replaces the rows rather than appending to them.
     */
    private ArrayList<StatesData> faqlist = new ArrayList<>();

    public FaqFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemview = inflater.inflate(R.layout.faqfragment, container, false);
        // Clears FLAG_SECURE on the host activity's window, which lets this screen be captured in
        // screenshots and shown in the recent-apps preview.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        faqExlist = (ExpandableListView) itemview.findViewById(R.id.faqExlist);
        faqList = (RecyclerView) itemview.findViewById(R.id.faqList);
        pbLoader = (ProgressBar) itemview.findViewById(R.id.pbLoader);
        rlTryContent = (RelativeLayout) itemview.findViewById(R.id.rl_retryContent);
        rlErrorLayout = (RelativeLayout) itemview.findViewById(R.id.rl_errorLayout);
        tvErrorText = (TextView) itemview.findViewById(R.id.tv_errorText);
        tvRetryBtn = (TextView) itemview.findViewById(R.id.tv_retryBtn);
        parentMenuList = new ArrayList<>();
        childMenuList = new HashMap<>();
        LinearLayoutManager layout = new LinearLayoutManager(getActivity());
        faqList.setLayoutManager(layout);
        faqList.setClipToPadding(false);
        // The adapter keeps no copy of its own; it reads the fragment's faqlist for both the item
        // count and each bind.
        FaqAdapter adapter = new FaqAdapter();
        faqList.setAdapter(adapter);
        faqExlist.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // keep only one group expanded at a time
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    faqExlist.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
        tvRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the loading state: the list is hidden, and the error container shows
                // the progress bar in place of the message and retry button.
                faqExlist.setVisibility(View.GONE);
                rlErrorLayout.setVisibility(View.VISIBLE);
                rlTryContent.setVisibility(View.GONE);
                pbLoader.setVisibility(View.VISIBLE);
            }
        });
        return itemview;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        HomeActivity.titleTxt.setText("FAQ");
        // The list arrives as a Serializable in the arguments and is cast unchecked to
        // List<StatesData>. Without the "faq" key nothing is loaded and both lists stay empty.
        if (getArguments().containsKey("faq"))
            loadData((List<StatesData>) getArguments().getSerializable("faq"));
    }

    /**
     * Stops the loader and shows the message area, with the retry button visible only when
     * isShowRetry is true.
     */
    private void showError(String errorMessage, boolean isShowRetry) {
        pbLoader.setVisibility(View.GONE);
        rlTryContent.setVisibility(View.VISIBLE);
        if (isShowRetry) {
            tvRetryBtn.setVisibility(View.VISIBLE);
        } else {
            tvRetryBtn.setVisibility(View.GONE);
        }
        tvErrorText.setText(errorMessage);
    }

    /**
     * Each row shows one StatesData entry, with its code as the question and its names as the
     * answer.
     */
    class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.ItemViewHolder> {
        /**
         * Holds only the entry from the most recent bind; every onBindViewHolder call overwrites
         * it.
         */
        StatesData data;

        @Override
        public FaqAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FaqAdapter.ItemViewHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.faq_item, parent, false));
        }


        @Override
        public void onBindViewHolder(final FaqAdapter.ItemViewHolder holder, int position) {
            // Reads the holder's current adapter position instead of the position parameter.
            data = faqlist.get(holder.getAdapterPosition());
            holder.quesTxt.setText(data.getCode());
            holder.ansTxt.setText(data.getNames());

        }

        @Override
        public int getItemCount() {
            return faqlist.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView quesTxt, ansTxt;

            public ItemViewHolder(View itemView) {
                super(itemView);
                quesTxt = (TextView) itemView.findViewById(R.id.quesTxt);
                ansTxt = (TextView) itemView.findViewById(R.id.ansTxt);

                Typeface tf = Typeface.DEFAULT;
                quesTxt.setTypeface(tf);
                ansTxt.setTypeface(tf);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        }
    }

    /**
     * Both menu structures are built from the same index i, so group i, its child list under key
     * "i" and faqlist entry i all describe the same StatesData. For example, three entries give
     * groups 0 to 2, child keys "0", "1" and "2" with one child each, and three rows in faqlist.
     */
    private void loadData(List<StatesData> data) {

        faqlist.clear();
        for (int i = 0; i < data.size(); i++) {
            parentMenuList.add(new MenuModel(data.get(i).getCode(), i));
            List<MenuModel> childs = new ArrayList<>();
            childs.add(new MenuModel(data.get(i).getNames(), i));
            // Children are keyed by the group position, so entries with equal codes keep their own
            // child list.
            childMenuList.put(String.valueOf(i), childs);
            faqlist.add(data.get(i));
        }
        // A new MenuAdapter is set only after the data is built, so the expandable list reads the
        // finished groups and children.
        faqExlist.setAdapter(new MenuAdapter());
    }

    /**
     * Adapts parentMenuList and childMenuList to the expandable list. After loadData every group
     * has exactly one child.
     */
    class MenuAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return parentMenuList.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // Children are looked up by group position. loadData puts a key for every group, so the
            // lookup finds a list.
            return childMenuList.get(String.valueOf(i)).size();
        }

        @Override
        public Object getGroup(int i) {
            return parentMenuList.get(i);
        }

        @Override
        public Object getChild(int i, int i1) {
            return childMenuList.get(String.valueOf(i)).get(i1);
        }

        /**
         * Ids are just positions, and hasStableIds returns false, so the list does not rely on ids
         * to match items across data changes.
         */
        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            // Inflates a new row only when there is no recycled view. A recycled view carries its
            // GroupViewHolder as its tag, so the findViewById lookups run only once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.faq_expa, null);
                holder = new GroupViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_menuIcon);
                holder.ivSelector = (ImageView) convertView.findViewById(R.id.iv_menuIndicator);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            holder.tvName.setText(parentMenuList.get(groupPosition).getMenuName());
            // The indicator's selected state mirrors isExpanded, so it follows each expand and
            // collapse.
            if (isExpanded) {
                holder.ivSelector.setSelected(true);
            } else {
                holder.ivSelector.setSelected(false);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.faq_child, null);
                holder = new ChildViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            // Html.fromHtml(String) was deprecated in API 24, so from Android N onward the
            // two-argument form with FROM_HTML_MODE_COMPACT is used. In both branches the child
            // text is treated as HTML.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tvName.setText(Html.fromHtml(childMenuList.get(String.valueOf(groupPosition)).get(childPosition).getMenuName(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.tvName.setText(Html.fromHtml(childMenuList.get(String.valueOf(groupPosition)).get(childPosition).getMenuName()));
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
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
}
