/*
 * Builds a tab pager of payment screens chosen by flags. A loan tab is added when the static
 * hpApplicable or fleetApplicable flag in Utilities is "Y", a leasing tab when the launching
 * intent carries a "leasing_amount" key, and an SME tab when smeApplicable is "Y". Tabs appear in
 * that order, and the adapter serves the fragment instances held in tabList.
 */
package in.sis.ps.sfportal.payments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import in.sis.ps.sfportal.HomeActivity;
import in.sis.ps.sfportal.R;
import in.sis.ps.sfportal.common.Utilities;

import java.util.ArrayList;
import java.util.List;

public class PaymentsActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private List<Fragment> tabList;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        tabList = new ArrayList<Fragment>();
        // Flags are compared ignoring case, and a null flag counts as not set; if no condition
        // holds, the pager has no tabs.
        if ((Utilities.hpApplicable != null
                && Utilities.hpApplicable.equalsIgnoreCase("Y")) || (Utilities.fleetApplicable != null
                && Utilities.fleetApplicable.equalsIgnoreCase("Y")))
            tabList.add(new HPLoanPaymentFragment());

        // Only the presence of the key matters here, not its value.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("leasing_amount"))
            tabList.add(new LeasingPaymentFragment());

        if (Utilities.smeApplicable != null
                && Utilities.smeApplicable.equalsIgnoreCase("Y")) {
            tabList.add(new SMEPaymentFragment());
        }
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));

        tabLayout.setupWithViewPager(viewPager);


    }

    private class TabAdapter extends FragmentStatePagerAdapter {
        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabList.get(position);
        }

        @Override
        public int getCount() {
            return tabList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            super.getPageTitle(position);
            // Titles follow the fragment's type, not its position, so any fragment that is neither
            // the leasing nor the SME type is labelled "Loan".
            if (tabList.get(position) instanceof LeasingPaymentFragment)
                return "Leasing";
            else if (tabList.get(position) instanceof SMEPaymentFragment)
                return "SME";
            else
                return "Loan";
        }
    }

    @Override
    public void onBackPressed() {
        // Makes HomeActivity's static bottom tab bar visible again before leaving, if that bar
        // exists.
        if (HomeActivity.llBottomTab != null)
            HomeActivity.llBottomTab.setVisibility(View.VISIBLE);

        super.onBackPressed();
    }
}
