/*
 * Runs the app from the splash screen into the main screen against the test backend. It covers a
 * stored login, a login reply the app treats as no answer, drawer navigation, and the two
 * connection dialogs held in G. startFromSplash builds the main screen from the intent the splash
 * started, so the main screen sees the static state the splash left, such as
 * ActivityEnhance.isLogin. The dialog tests stop the backend and restart it on the same port, or
 * switch the shadow network off. They check each G.isDialog... flag together with what is actually
 * in the view tree.
 */
package mivorix.karnaweb.mivorix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.Arrays;

import mivorix.karnaweb.mivorix.BllActivity.ActivityCategoryDetail;
import mivorix.karnaweb.mivorix.BllActivity.ActivityContactUs;
import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;
import mivorix.karnaweb.mivorix.BllActivity.ActivityInvoice;
import mivorix.karnaweb.mivorix.BllActivity.ActivityMain;
import mivorix.karnaweb.mivorix.BllActivity.ActivityNewsBlogList;
import mivorix.karnaweb.mivorix.BllActivity.ActivityProductDetail;
import mivorix.karnaweb.mivorix.BllActivity.ActivitySplash;
import mivorix.karnaweb.mivorix.BllActivity.ActivityWallet;
import shopbackend.ShopBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the main screen, its drawer, and a lost connection. */
public class MainScreenTest extends BackendTest {

    /**
     * Builds the splash, waits until it starts an activity, checks that it is ActivityMain, and
     * builds that activity from the same intent. getNextStartedActivity removes the intent from
     * the queue, so the lambda stores it in the one-element array on the poll that finds it; a
     * lambda cannot assign a local variable.
     */
    private ActivityMain startFromSplash() {
        final ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(ActivityMain.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(ActivityMain.class, next[0]).setup().get();
    }

    @Test
    public void splashLogsInAndMainShowsTheShop() {
        // Credentials are stored before the splash starts, so the splash logs in by itself and
        // isLogin is true on arrival.
        G.setUserPassToPrefrences("user@example.com", "12345", "علی", false);
        final ActivityMain main = startFromSplash();
        assertTrue(ActivityEnhance.isLogin);

        final RecyclerView categories = main.findViewById(R.id.rcv_category);
        final RecyclerView products = main.findViewById(R.id.rcv_main_new_list);
        final TextView badge = main.findViewById(R.id.nav_circle_text_view);
        // Categories, new products and the basket badge load separately; the badge must read 2 for
        // the seeded user.
        waitFor(() -> categories.getChildCount() > 0 && products.getChildCount() > 0 && "2".equals(badge.getText().toString()));
        assertEquals(Arrays.asList("موبایل و تبلت", "لوازم خانگی", "پوشاک", "کتاب"), texts(categories));
        assertFalse(texts(products).isEmpty());

        categories.getChildAt(0).performClick();
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityCategoryDetail.class.getName(), category.getComponent().getClassName());
        // The first category row passes id 10 and its own title to the category screen.
        assertEquals(10, category.getIntExtra(G.ID, -1));
        assertEquals("موبایل و تبلت", category.getStringExtra(G.TITLE));

        products.getChildAt(0).performClick();
        assertEquals(ActivityProductDetail.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The two arrays are paired by index: each drawer item must be visible and start the
        // screen at the same position.
        Class<?>[] opened = {ActivityInvoice.class, ActivityWallet.class, ActivityNewsBlogList.class, ActivityContactUs.class};
        int[] items = {R.id.nav_invoice, R.id.nav_wallet, R.id.nav_news, R.id.nav_contact_us};
        for (int i = 0; i < items.length; i++) {
            MenuItem item = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(items[i]);
            assertTrue(item.isVisible());
            main.onNavigationItemSelected(item);
            assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // Back with the drawer open only closes the drawer.
        final DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opens the drawer without animation so it is open at once. Both halves of a back press
        // are then sent, and the activity must not finish.
        drawer.openDrawer(GravityCompat.START, false);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
    }

    @Test
    public void splashOpensTheShopWhenTheLoginReplyIsNoAnswer() {
        G.setUserPassToPrefrences("user@example.com", "12345", "علی", false);
        // A Login reply of "0" still lets the splash reach ActivityMain, but isLogin stays false.
        backend.route("Login", (r, b) -> "0");
        startFromSplash();
        assertFalse(ActivityEnhance.isLogin);
    }

    /** Whether a connection dialog is on the activity's screen. */
    private static boolean dialogOnScreen(Activity activity) {
        // Looks for the dialog library's outermost container in this activity's window, because
        // the flag in G alone does not show which screen the dialog is attached to.
        return activity.getWindow().getDecorView().findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container) != null;
    }

    @Test
    public void lostConnectionShowsTheDialogUntilTheBackendAnswersAgain() throws Exception {
        // The port is kept so the backend can be restarted where the app still points.
        int port = backend.port();
        backend.stop();
        final ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        waitFor(() -> G.isDialogAccessServerShow && dialogOnScreen(splash));
        // A refresh with the backend still down shows the refresh icon again and leaves the dialog
        // on screen.
        G.dialogAccessServer.getHolderView().findViewById(R.id.img_refresh).performClick();
        waitFor(() -> G.dialogAccessServer.getHolderView().findViewById(R.id.img_refresh).getVisibility() == View.VISIBLE);
        assertTrue(dialogOnScreen(splash));

        // With the backend back on the old port, the next refresh removes the dialog and clears
        // the flag.
        backend = ShopBackend.start(port);
        G.dialogAccessServer.getHolderView().findViewById(R.id.img_refresh).performClick();
        waitFor(() -> !dialogOnScreen(splash));
        assertFalse(G.isDialogAccessServerShow);

        // The main screen's calls fail together: one dialog is up, and refresh closes it.
        backend.stop();
        // ActivityMain is built directly, not through the splash, and all its requests fail; one
        // dialog is expected for all of them.
        final ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        final ActivityMain main = controller.get();
        waitFor(() -> G.isDialogAccessServerShow && dialogOnScreen(main));
        // Two seconds of wall-clock time let the remaining failed requests return before the
        // rotation and the refresh.
        final long othersBack = System.currentTimeMillis() + 2000; // the other failed calls come back too
        waitFor(() -> System.currentTimeMillis() > othersBack);
        // The screen turns with no categories loaded.
        Configuration turned = new Configuration(main.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        backend = ShopBackend.start(port);
        G.dialogAccessServer.getHolderView().findViewById(R.id.img_refresh).performClick();
        waitFor(() -> !dialogOnScreen(main));
        assertFalse(G.isDialogAccessServerShow);
    }

    @Test
    public void offlineShowsTheWifiDialogWhoseRefreshWaitsForTheNetwork() {
        // The real active network is kept so it can be restored; setting none makes the splash see
        // the device as offline.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        NetworkInfo online = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        Robolectric.buildActivity(ActivitySplash.class).setup();
        waitFor(() -> G.isDialogWifiStateShow && G.dialogWifiState.isShowing());
        // One second of wall-clock time lets the splash's other failed calls return before refresh
        // is tapped.
        final long othersBack = System.currentTimeMillis() + 1000; // the splash's other calls come back too
        waitFor(() -> System.currentTimeMillis() > othersBack);
        View refresh = G.dialogWifiState.getHolderView().findViewById(R.id.img_refresh);
        // A refresh tapped while still offline leaves the icon visible and the wifi dialog
        // showing.
        refresh.performClick();
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertTrue(G.dialogWifiState.isShowing());

        // With the network restored, a refresh clears the flag at once, while the dialog's
        // dismissal is waited for.
        network.setActiveNetworkInfo(online);
        refresh.performClick();
        assertFalse(G.isDialogWifiStateShow);
        waitFor(() -> !G.dialogWifiState.isShowing());

        // The server-access dialog's refresh, tapped offline, hands over to the wifi dialog.
        backend.stop();
        // Stopping the backend makes a new splash show the server-access dialog. Going offline
        // before its refresh makes the refresh open the wifi dialog instead.
        Robolectric.buildActivity(ActivitySplash.class).setup();
        waitFor(() -> G.isDialogAccessServerShow && G.dialogAccessServer.isShowing());
        network.setActiveNetworkInfo(null);
        View retry = G.dialogAccessServer.getHolderView().findViewById(R.id.img_refresh);
        retry.performClick();
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertTrue(G.isDialogWifiStateShow && G.dialogWifiState.isShowing());
        // Restoring the network and refreshing the wifi dialog clears the wifi dialog flag.
        network.setActiveNetworkInfo(online);
        G.dialogWifiState.getHolderView().findViewById(R.id.img_refresh).performClick();
        assertFalse(G.isDialogWifiStateShow);
    }
}
