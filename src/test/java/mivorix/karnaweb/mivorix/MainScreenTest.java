package mivorix.karnaweb.mivorix;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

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

/** Job: the start and the main screen, its drawer, and a lost connection. */
public class MainScreenTest extends BackendTest {

    private ActivityMain startFromSplash() {
        final ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(ActivityMain.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(ActivityMain.class, next[0]).setup().get();
    }

    @Test
    public void splashLogsInAndMainShowsTheShop() {
        G.setUserPassToPrefrences("user@example.com", "12345", "علی", false);
        final ActivityMain main = startFromSplash();
        assertTrue(ActivityEnhance.isLogin);

        final RecyclerView categories = main.findViewById(R.id.rcv_category);
        final RecyclerView products = main.findViewById(R.id.rcv_main_new_list);
        final TextView badge = main.findViewById(R.id.nav_circle_text_view);
        waitFor(() -> categories.getChildCount() > 0 && products.getChildCount() > 0 && "2".equals(badge.getText().toString()));
        assertEquals(Arrays.asList("موبایل و تبلت", "لوازم خانگی", "پوشاک", "کتاب"), texts(categories));
        assertFalse(texts(products).isEmpty());

        categories.getChildAt(0).performClick();
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityCategoryDetail.class.getName(), category.getComponent().getClassName());
        assertEquals(10, category.getIntExtra(G.ID, -1));
        assertEquals("موبایل و تبلت", category.getStringExtra(G.TITLE));

        products.getChildAt(0).performClick();
        assertEquals(ActivityProductDetail.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Class<?>[] opened = {ActivityInvoice.class, ActivityWallet.class, ActivityNewsBlogList.class, ActivityContactUs.class};
        int[] items = {R.id.nav_invoice, R.id.nav_wallet, R.id.nav_news, R.id.nav_contact_us};
        for (int i = 0; i < items.length; i++) {
            MenuItem item = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(items[i]);
            assertTrue(item.isVisible());
            main.onNavigationItemSelected(item);
            assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void splashOpensTheShopWhenTheLoginReplyIsNoAnswer() {
        G.setUserPassToPrefrences("user@example.com", "12345", "علی", false);
        backend.route("Login", (r, b) -> "0");
        startFromSplash();
        assertFalse(ActivityEnhance.isLogin);
    }

    /** Whether a connection dialog is on the activity's screen. */
    private static boolean dialogOnScreen(Activity activity) {
        return activity.getWindow().getDecorView().findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container) != null;
    }

    @Test
    public void lostConnectionShowsTheDialogUntilTheBackendAnswersAgain() throws Exception {
        int port = backend.port();
        backend.stop();
        final ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        waitFor(() -> G.isDialogAccessServerShow && dialogOnScreen(splash));
        G.dialogAccessServer.getHolderView().findViewById(R.id.img_refresh).performClick();
        waitFor(() -> G.dialogAccessServer.getHolderView().findViewById(R.id.img_refresh).getVisibility() == View.VISIBLE);
        assertTrue(dialogOnScreen(splash));

        backend = ShopBackend.start(port);
        G.dialogAccessServer.getHolderView().findViewById(R.id.img_refresh).performClick();
        waitFor(() -> !dialogOnScreen(splash));
        assertFalse(G.isDialogAccessServerShow);

        // The main screen's calls fail together: one dialog is up, and refresh closes it.
        backend.stop();
        final ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        waitFor(() -> G.isDialogAccessServerShow && dialogOnScreen(main));
        final long othersBack = System.currentTimeMillis() + 2000; // the other failed calls come back too
        waitFor(() -> System.currentTimeMillis() > othersBack);
        backend = ShopBackend.start(port);
        G.dialogAccessServer.getHolderView().findViewById(R.id.img_refresh).performClick();
        waitFor(() -> !dialogOnScreen(main));
        assertFalse(G.isDialogAccessServerShow);
    }
}
