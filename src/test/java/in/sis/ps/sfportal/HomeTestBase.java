package in.sis.ps.sfportal;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;

/**
 * Reaching pages as the user does: signed in, HomeActivity started, then its drawer, tiles or tabs.
 *
 * API (for every area's tests):
 * - {@code HomeActivity startHome(String customerId)}: signs the customer in (as the PIN
 *   sign-in leaves the session), starts HomeActivity and waits until the home tiles are shown and
 *   the drawer holds the server menus and the static items (the start dialogs, e.g. top-up welcome
 *   and RC reminder for 1001001, may be showing: see closeDialogs).
 * The other helpers take the HomeActivity (declared AppCompatActivity):
 * - {@code Fragment page(AppCompatActivity home)}: the page now in HomeActivity's content area.
 * - {@code Fragment openDrawerItem(AppCompatActivity home, int menuCode)} and
 *   {@code openDrawerItem(home, String title)}: taps the visible drawer item (menu codes: inventory
 *   A_core 1.6.3) through NavigationView's own item handling, waits, returns the page shown.
 * - {@code Fragment tapTile(AppCompatActivity home, String appName)}: taps a product tile of the
 *   home page ("Loans", "Fuel Finance", "Deposits", "Leasing", "Quick Pay"), returns the page shown;
 *   {@code View tile(home, appName)} is that tile's view.
 * - {@code void closeDialogs()}: dismisses every dialog showing.
 * Replies are awaited with PortalTestBase.waitFor; pages that load data need their own waitFor.
 */
public abstract class HomeTestBase extends PortalTestBase {

    protected static HomeActivity startHome(String customerId) throws Exception {
        signIn(customerId);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> tiles(activity) != null && tiles(activity).getAdapter() != null
                && drawer(activity).getMenu().findItem(1018) != null);
        settle(300);
        return activity;
    }

    protected static Fragment page(AppCompatActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    protected static Fragment openDrawerItem(AppCompatActivity home, int menuCode) throws Exception {
        return tap(home, find(drawer(home).getMenu(), menuCode, null));
    }

    protected static Fragment openDrawerItem(AppCompatActivity home, String title) throws Exception {
        return tap(home, find(drawer(home).getMenu(), 0, title));
    }

    protected static Fragment tapTile(AppCompatActivity home, String appName) throws Exception {
        tile(home, appName).performClick();
        settle(100);
        return page(home);
    }

    /** the laid-out tile of the home page titled appName */
    protected static View tile(AppCompatActivity home, String appName) throws Exception {
        waitFor(() -> tiles(home) != null && tiles(home).getAdapter() != null);
        RecyclerView grid = tiles(home);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            settle(50);
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            if (holder != null && appName.equals(((TextView) holder.itemView.findViewById(R.id.tvMenuName)).getText().toString())) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no tile " + appName);
    }

    protected static void closeDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private static NavigationView drawer(AppCompatActivity home) {
        return (NavigationView) home.findViewById(R.id.nav_view);
    }

    private static RecyclerView tiles(AppCompatActivity home) {
        return (RecyclerView) home.findViewById(R.id.rvMenuList);
    }

    /** the visible item with this id (or title), searched through the submenus as well */
    private static MenuItem find(Menu menu, int id, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && (title == null ? item.getItemId() == id : title.contentEquals(item.getTitle()))) {
                return item;
            }
            if (item.hasSubMenu()) {
                MenuItem inner = find(item.getSubMenu(), id, title);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    private static Fragment tap(AppCompatActivity home, MenuItem item) throws Exception {
        assertNotNull("drawer item not shown", item);
        ((MenuBuilder) drawer(home).getMenu()).performItemAction(item, 0);
        settle(100);
        return page(home);
    }
}
