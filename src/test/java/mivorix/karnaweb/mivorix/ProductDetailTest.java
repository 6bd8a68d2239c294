/*
 * Drives the product detail screen against the test backend: sub-product rows, colour and size
 * chips, the total price, the basket, the wish-list button, the logged-out state and the boom
 * menu. open builds the screen for a product id and waits until both the content and the slider
 * are visible. row, tick and choose find views by their visible text through the recursive shown
 * search. boom is static and package-visible, so ProductScreensTest uses it to get the intent each
 * menu button starts.
 */
package mivorix.karnaweb.mivorix;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mivorix.karnaweb.mivorix.BllActivity.ActivityBasketProductList;
import mivorix.karnaweb.mivorix.BllActivity.ActivityComment;
import mivorix.karnaweb.mivorix.BllActivity.ActivityPriceChart;
import mivorix.karnaweb.mivorix.BllActivity.ActivityProductDetail;
import mivorix.karnaweb.mivorix.BllActivity.ActivityProductProperty;
import mivorix.karnaweb.mivorix.BllActivity.ActivityShowVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductDetailTest extends BackendTest {

    /**
     * Name of product 2201; its sub-product rows are titled with this name, " - ", and a colour or
     * size.
     */
    private static final String SHIRT = "پیراهن مردانه آستین بلند";

    @Test
    public void choosingColourAndSizeSetsThePriceAndAddsToTheBasket() {
        loginSeedUser();
        final List<Integer> notified = new ArrayList<>();
        // Records the ID of each NotifyMe request and answers true, so the test can check which
        // sub-product the bell subscribed to.
        backend.route("NotifyMe", (rest, body) -> {
            notified.add(new JSONObject(body).getInt("ID"));
            return "true";
        });
        final ActivityProductDetail a = open(2201);
        assertEquals(SHIRT, ((TextView) a.findViewById(R.id.txt_product_detail_product_name)).getText().toString());

        tick(a, SHIRT + " - سفید");
        // Ticking only the white row makes the total 1,450,000.
        assertEquals("1,450,000 ریال", price(a));
        // Choosing XL shows XL's row with a bell. A click sends NotifyMe for 3105, and the bell
        // hides once the reply is handled.
        choose(a, "XL");
        final View bell = row(a, SHIRT + " - XL").findViewById(R.id.sb_bell);
        bell.performClick();
        waitFor(() -> bell.getVisibility() == View.GONE);
        assertEquals("[3105]", notified.toString());
        choose(a, "L");
        tick(a, SHIRT + " - L");
        // With white and L both ticked, the total is 2,900,000: 1,450,000 for white plus 1,450,000
        // for L.
        assertEquals("2,900,000 ریال", price(a));

        // The badge is looked up from the window's decor view, not from the activity's content.
        final TextView badge = a.getWindow().getDecorView().findViewById(R.id.txt_shopping_bag_circle);
        a.findViewById(R.id.ln_add_to_basket).performClick();
        // Adding to the basket is asynchronous. The wait needs both the basket screen to be
        // started and the badge to read 4.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null && "4".equals(badge.getText().toString()));
        assertEquals(ActivityBasketProductList.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void priceFollowsMandatoryAccessoryAndColourChoice() {
        loginSeedUser();
        final ActivityProductDetail a = open(2001);
        // Related products load separately; waiting for one of them lets that request finish
        // before the price checks.
        waitFor(() -> texts(a.findViewById(R.id.rcv_relative_product_list)).contains("گوشی شیائومی ۱۳T"));
        // the mandatory guarantee is ticked and counted at once, so the basket button shows
        assertEquals("500,000 ریال", price(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ln_add_to_basket).getVisibility());
        tick(a, "کاور سیلیکونی");
        // The cover row adds 350,000 (500,000 + 350,000 = 850,000), and ticking it a second time
        // takes it off again.
        assertEquals("850,000 ریال", price(a));
        tick(a, "کاور سیلیکونی");
        assertEquals("500,000 ریال", price(a));
        // an accessory out of stock offers the bell instead of a check box
        View screen = row(a, "محافظ صفحه نمایش");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sb_bell).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_chk).getVisibility());
        // choosing another colour drops the ticked one of the colour before
        String title = "گوشی سامسونگ گلکسی A55 ظرفیت ۱۲۸ گیگابایت - ";
        tick(a, title + "مشکی");
        // Ticking the black variant makes the total 19,000,000, which includes the mandatory
        // 500,000.
        assertEquals("19,000,000 ریال", price(a));
        choose(a, "آبی");
        // After another colour is chosen the total falls back to 500,000, and ticking that
        // colour's row restores 19,000,000.
        assertEquals("500,000 ریال", price(a));
        tick(a, title + "آبی");
        assertEquals("19,000,000 ریال", price(a));
    }

    @Test
    public void rotatedScreenShowsTheColoursAgain() {
        loginSeedUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductDetail.class)
                .putExtra(G.ID, 2201).putExtra(G.TITLE, "کالا").putExtra("BadgeID", 1);
        // Uses the same extras as open, but keeps the controller so the activity can be recreated.
        // c.get() is read again after recreate to reach the new instance.
        ActivityController<ActivityProductDetail> c = Robolectric.buildActivity(ActivityProductDetail.class, intent).setup();
        waitFor(() -> c.get().findViewById(R.id.slider_layout).getVisibility() == View.VISIBLE);
        c.recreate();
        waitFor(() -> c.get().findViewById(R.id.slider_layout).getVisibility() == View.VISIBLE);
        tick(c.get(), SHIRT + " - سفید");
        assertEquals("1,450,000 ریال", price(c.get()));
    }

    @Test
    public void wishListToggleIsKeptByTheServer() {
        loginSeedUser();
        // Each call to open builds a fresh screen, so the checked state seen there comes from the
        // server and not from the view that was clicked.
        View favourite = open(2201).findViewById(R.id.sb_favorite);
        assertEquals(View.VISIBLE, favourite.getVisibility());
        favourite.performClick();
        final View again = open(2201).findViewById(R.id.sb_favorite);
        assertTrue(isChecked(again));
        again.performClick();
        assertFalse(isChecked(open(2201).findViewById(R.id.sb_favorite)));
    }

    @Test
    public void loggedOutBuyerIsAskedToLogIn() {
        ActivityProductDetail a = open(2201);
        // Without loginSeedUser, the screen shows the login prompt and hides the basket button,
        // the favourite button and the rows' check boxes.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ln_login).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ln_add_to_basket).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.sb_favorite).getVisibility());
        assertEquals(View.GONE, row(a, SHIRT + " - سفید").findViewById(R.id.rl_chk).getVisibility());
    }

    @Test
    public void boomMenuButtonsOpenTheirScreens() {
        ActivityProductDetail a = open(2001);
        // Titles and screens are paired by index; each click consumes the started intent.
        String[] titles = {"نمودار قیمت", "نظرات", "ویدیو", "خصوصیات"};
        Class<?>[] screens = {ActivityPriceChart.class, ActivityComment.class, ActivityShowVideo.class, ActivityProductProperty.class};
        for (int i = 0; i < titles.length; i++) {
            Intent next = boom(a, titles[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        assertEquals(2001, boom(a, "نظرات").getIntExtra(G.ID, -1));
        // The video button passes the product's video address in the "Link" extra.
        assertEquals("https://www.store.example/video/a55.mp4", boom(a, "ویدیو").getStringExtra("Link"));
        // no catalogue: the tech specs button, shown fifth, still opens the tech specs
        assertFalse(texts(menu(a)).contains("دانلود کاتالوگ"));
        ((View) shown(menu(a), "مشخصات فنی").getParent()).performClick();
        // The tech specs click is checked only by G.canback being false afterwards.
        assertFalse(G.canback);
    }

    // ----- driving the screen -----

    private ActivityProductDetail open(int id) {
        // Every test here opens products with the same title and BadgeID extras, so only the id
        // changes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductDetail.class)
                .putExtra(G.ID, id).putExtra(G.TITLE, "کالا").putExtra("BadgeID", 1);
        final ActivityProductDetail a = Robolectric.buildActivity(ActivityProductDetail.class, intent).setup().get();
        // the slider is shown last, once its worker has added every slide
        waitFor(() -> a.findViewById(R.id.ln_product_detail).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.slider_layout).getVisibility() == View.VISIBLE);
        return a;
    }

    /**
     * Clicking the boom button shows a dialog; its decor view is the root that shown searches for
     * button titles.
     */
    private static View menu(ActivityProductDetail a) {
        a.findViewById(R.id.bm_product_detail).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        return menu.getWindow().getDecorView();
    }

    /**
     * Clicks the parent of the title text, which holds the button's click handling, and returns
     * the intent that was started; taking the intent removes it from the queue.
     */
    static Intent boom(ActivityProductDetail a, String title) {
        ((View) shown(menu(a), title).getParent()).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Chooses a colour or size chip and lets its list lay out. */
    private static void choose(ActivityProductDetail a, String chip) {
        shown(a, chip).performClick();
        // Idling the main looper for 100 ms lets the chip's list lay out before its rows are
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String price(ActivityProductDetail a) {
        return ((TextView) a.findViewById(R.id.txt_all_price)).getText().toString();
    }

    private static boolean isChecked(View favourite) {
        // The favourite view is a ShineButton, and its checked state shows whether the product is
        // on the wish list.
        return ((com.sackcentury.shinebuttonlib.ShineButton) favourite).isChecked();
    }

    /** Ticks or unticks the shown sub-product row of this title. */
    private static void tick(ActivityProductDetail a, String title) {
        row(a, title).findViewById(R.id.animchk_sub_product).performClick();
    }

    private static View row(ActivityProductDetail a, String title) {
        View text = shown(a.findViewById(R.id.ln_product_detail), title);
        // Climbs from the matched text to the view whose parent is a RecyclerView, which is the
        // whole row, so callers can reach the row's other views.
        while (!(text.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            text = (View) text.getParent();
        }
        return text;
    }

    private static View shown(ActivityProductDetail a, String text) {
        return shown(a.findViewById(R.id.ln_product_detail), text);
    }

    /** The first shown TextView of this text under root. */
    private static View shown(View root, String text) {
        // A view that is not visible stops the search of its whole subtree; only an exact match of
        // the full text counts.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Children are searched depth-first in order, so the first match in layout order wins; the
        // loop exits at once for views that are not groups.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
