/*
 * Logs in the seed user, opens the wish list and expects two products, then opens the first one's
 * product screen for a result. There it clears the favourite button and presses back. The finished
 * screen's result is handed back to the wish list, which must drop to one item. A freshly built
 * wish list must then show that same single item.
 */
package mivorix.karnaweb.mivorix;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.sackcentury.shinebuttonlib.ShineButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import mivorix.karnaweb.mivorix.BllActivity.ActivityProductDetail;
import mivorix.karnaweb.mivorix.BllActivity.ActivityWishList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wish list: its products, one opened, and taken off the list from the product screen. */
public class WishListTest extends BackendTest {

    /**
     * Builds a new wish-list activity on each call and waits until its RecyclerView shows at least
     * one row, so it can only be used while the list is not empty.
     */
    private RecyclerView openList() {
        final RecyclerView list = Robolectric.buildActivity(ActivityWishList.class).setup().get().findViewById(R.id.rcv_product_lists);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void listOpensProductAndRemovingItTakesItOff() {
        loginSeedUser();
        RecyclerView list = openList();
        ActivityWishList wishList = (ActivityWishList) G.currentActivity;
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(list).toString(), texts(list.getChildAt(0)).containsAll(Arrays.asList("گوشی سامسونگ گلکسی A15", "8,200,000 ریال")));

        list.getChildAt(0).performClick();
        // The row click must start the product screen for a result, because that result is what
        // later tells the wish list to remove the product.
        ShadowActivity.IntentForResult next = shadowOf(wishList).getNextStartedActivityForResult();
        assertEquals(ActivityProductDetail.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(2003, next.intent.getIntExtra(G.ID, -1));
        ActivityProductDetail detail = Robolectric.buildActivity(ActivityProductDetail.class, next.intent).setup().get();
        final ShineButton favorite = detail.findViewById(R.id.sb_favorite);
        // The button must already be checked because the product is on the list, so this click
        // unchecks it.
        waitFor(() -> favorite.getVisibility() == View.VISIBLE && favorite.isChecked());
        favorite.performClick();
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
        // Robolectric does not pass a finished activity's result back by itself, so the detail
        // screen's result code and intent are delivered here by hand.
        shadowOf(wishList).receiveResult(next.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("گوشی سامسونگ گلکسی A25", texts(list.getChildAt(0)).get(0));

        // Opened again, the list comes from the backend without the product.
        RecyclerView again = openList();
        assertEquals(1, again.getAdapter().getItemCount());
        assertEquals("گوشی سامسونگ گلکسی A25", texts(again.getChildAt(0)).get(0));
    }
}
