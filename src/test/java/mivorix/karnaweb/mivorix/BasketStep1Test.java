/*
 * Robolectric tests of the first basket screen against the backend seeded by BackendTest. One test
 * follows the sums through a count change and two swipe removals, one rewrites the step-1 answer
 * to cap a line below its count, and one holds the step-1 answer until the user has left. The
 * helpers read views of G.currentActivity, so they follow whichever screen is current.
 */
package mivorix.karnaweb.mivorix;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mivorix.karnaweb.mivorix.BllActivity.ActivityBasketProductList;
import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Basket step 1: the lines and sums, a count change, swipe removes down to the empty basket. */
@Config(qualifiers = "w360dp-h900dp")
public class BasketStep1Test extends BackendTest {

    private static String shown(int id) {
        return ((TextView) G.currentActivity.findViewById(id)).getText().toString();
    }

    private static RecyclerView list() {
        return G.currentActivity.findViewById(R.id.recyclerView);
    }

    /** Swipes the first line open, as a finger does, and taps the delete layer it uncovers. */
    private void swipeRemoveFirstLine() {
        View row = list().getChildAt(0);
        View delete = row.findViewById(R.id.delete_layout);
        float y = row.getHeight() / 2f, from = row.getWidth() / 2f;
        // Drags away from the side the delete layer sits on: if the layer lies in the right half,
        // the row moves left by 60% of its width, otherwise right.
        float to = delete.getLeft() > row.getWidth() / 2 ? from - row.getWidth() * 0.6f : from + row.getWidth() * 0.6f;
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Five moves of a fifth of the distance each, 10 ms apart, so the row receives a drag
        // rather than a single jump.
        for (int i = 1; i <= 5; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
        // The click sits inside the condition, so it is retried until the layer is shown and
        // performClick reports a listener.
        waitFor(() -> delete.getVisibility() == View.VISIBLE && delete.performClick());
    }

    @Test
    public void linesSumsCountChangeSwipeRemoveAndEmptyBasket() {
        loginSeedUser();
        Robolectric.buildActivity(ActivityBasketProductList.class).setup();
        waitFor(() -> list().getChildCount() == 2);
        // The second row is the cover: 2 pieces at 300,000 give the 600,000 line sum.
        assertEquals("[کاور سیلیکونی, 3006, 300,000 ریال, 600,000 ریال, 2]", texts(list().getChildAt(1)).toString());
        assertEquals("19,200,000 ریال", shown(R.id.txt_price_all_product));
        assertEquals("100,000 ریال", shown(R.id.txt_discount_all_product));
        // Payment is total minus discount: 19,200,000 − 100,000 = 19,100,000.
        assertEquals("19,100,000 ریال", shown(R.id.txt_payment));

        // The cover from 2 to 3 pieces.
        ((Spinner) list().getChildAt(1).findViewById(R.id.sp_product_basket)).setSelection(2);
        // One more cover adds 300,000 to the payment (19,400,000), and the discount rises from
        // 100,000 to 150,000, which is 50,000 per piece.
        waitFor(() -> shown(R.id.txt_payment).equals("19,400,000 ریال"));
        assertEquals("[کاور سیلیکونی, 3006, 300,000 ریال, 900,000 ریال, 3]", texts(list().getChildAt(1)).toString());
        assertEquals("150,000 ریال", shown(R.id.txt_discount_all_product));

        swipeRemoveFirstLine();
        // Only the cover is left: 1,050,000 total minus 150,000 discount gives 900,000.
        waitFor(() -> list() != null && list().getChildCount() == 1 && shown(R.id.txt_payment).equals("900,000 ریال"));
        assertEquals("1,050,000 ریال", shown(R.id.txt_price_all_product));
        assertEquals("محصول مورد نظر با موفقیت حذف شد.", ShadowToast.getTextOfLatestToast());

        swipeRemoveFirstLine();
        // Removing the last line empties the basket; the screen says so and then finishes itself.
        waitFor(() -> "سبد خرید شما خالی است!".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(G.currentActivity::isFinishing);
    }

    @Test
    public void countAboveTheMaximumShowsTheMaximum() throws Exception {
        loginSeedUser();
        send("Basket_UpdateCount", ActivityEnhance.getQueryMapBasketUpdateCount(7004, 12));
        // The shop now allows at most 10 covers, below the 12 in the basket.
        JSONObject step1 = new JSONObject(send("Basket_Step_1", ActivityEnhance.getQueryMapInfo()));
        JSONArray orders = step1.getJSONArray("Orders");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getInt("ID") == 7004) orders.getJSONObject(i).put("MaxQty", 10);
        }
        // Every later step-1 request now gets this edited copy, which carries MaxQty 10.
        backend.route("Basket_Step_1", (rest, body) -> step1.toString());
        Robolectric.buildActivity(ActivityBasketProductList.class).setup();
        waitFor(() -> list().getChildCount() == 2);
        // The spinner shows the cap, not the stored 12.
        assertEquals("10", ((Spinner) list().getChildAt(1).findViewById(R.id.sp_product_basket)).getSelectedItem());
    }

    @Test
    public void basketFailingAfterTheUserLeftLeavesTheOtherScreensAlone() {
        loginSeedUser();
        CountDownLatch left = new CountDownLatch(1);
        // Holds the step-1 answer until the latch opens, for at most 15 seconds.
        backend.route("Basket_Step_1", (r, b) -> {
            left.await(15, TimeUnit.SECONDS);
            return "{\"InvoiceID\":0}";
        });
        ActivityBasketProductList screen = Robolectric.buildActivity(ActivityBasketProductList.class).setup().get();
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Badge count once the back key has closed the screen, kept to compare after the late
        // answer.
        int badges = ActivityEnhance.circleViews.size();

        // The basket was emptied elsewhere meanwhile: the answer finds the screen already closed.
        left.countDown();
        // Runs the looper for 1.5 seconds so the late answer is delivered and handled.
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
        // The late answer adds no badge and shows no toast.
        assertEquals(badges, ActivityEnhance.circleViews.size());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
