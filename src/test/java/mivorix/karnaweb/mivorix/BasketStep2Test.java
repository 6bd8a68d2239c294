/*
 * Robolectric tests of the second basket screen against the backend seeded by BackendTest. The
 * first test reaches it from step 1 through the started intent, checks the address, weight and
 * post types, edits the address through the dialog and goes on to step 3. The second test empties
 * the province list and expects the dialog to refuse.
 */
package mivorix.karnaweb.mivorix;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import mivorix.karnaweb.mivorix.BllActivity.ActivityBasketInvoice;
import mivorix.karnaweb.mivorix.BllActivity.ActivityBasketProductList;
import mivorix.karnaweb.mivorix.BllActivity.ActivityBasketViewPost;
import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Basket step 2: the address dialog and the post type, reached from step 1. */
@Config(qualifiers = "w360dp-h900dp")
public class BasketStep2Test extends BackendTest {

    private static String shown(int id) {
        return ((TextView) G.currentActivity.findViewById(id)).getText().toString();
    }

    @Test
    public void addressDialogAndPostType() {
        loginSeedUser();
        ActivityBasketProductList step1 = Robolectric.buildActivity(ActivityBasketProductList.class).setup().get();
        waitFor(() -> shown(R.id.txt_payment).equals("19,100,000 ریال"));
        step1.findViewById(R.id.txt_next_step).performClick();
        // This is the intent step 1 would start; building step 2 from it carries its extras along.
        Intent next = shadowOf(step1).getNextStartedActivity();
        ActivityBasketViewPost step2 = Robolectric.buildActivity(ActivityBasketViewPost.class, next).setup().get();
        RecyclerView postTypes = step2.findViewById(R.id.rcv_post_type);
        // Three post-type rows mean the step-2 answer has arrived and been bound.
        waitFor(() -> postTypes.getChildCount() == 3);
        assertEquals("تهران، خیابان ولیعصر، کوچه بهار، پلاک ۱۲", shown(R.id.txt_basket_view_post_address));
        assertEquals("293 گرم", shown(R.id.txt_weight));

        // No post type yet: the next step is refused.
        step2.findViewById(R.id.txt_next_step).performClick();
        // A refusal means no activity was started; the message comes as shown text, not a toast.
        assertNull(shadowOf(step2).getNextStartedActivity());
        waitFor(() -> texts(step2.getWindow().getDecorView()).contains("نوع ارسال را انتخاب کنید!"));

        // The address dialog: Isfahan province, Kashan city.
        step2.findViewById(R.id.ln_update_address).performClick();
        View form = ActivityEnhance.dialog.getHolderView();
        Spinner province = form.findViewById(R.id.sp_update_address_province);
        Spinner city = form.findViewById(R.id.sp_update_address_city);
        // Seven entries mean the province list has loaded; choosing position 2 then loads that
        // province's cities.
        waitFor(() -> province.getCount() == 7);
        province.setSelection(2);
        // The city list is replaced after the province pick, so both its size and its third item
        // are awaited.
        waitFor(() -> city.getCount() == 3 && "کاشان".equals(city.getItemAtPosition(2)));
        city.setSelection(2);
        EditText address = form.findViewById(R.id.edt_update_address);
        ((EditText) form.findViewById(R.id.edt_update_address_pobox)).setText("8715987654");
        address.setText("کاشان");
        // A one-word address is refused: the field gets an error and the dialog stays open.
        form.findViewById(R.id.btn_update_address).performClick();
        assertNotNull(address.getError());
        assertTrue(ActivityEnhance.dialog.isShowing());

        address.setText("کاشان، خیابان امیرکبیر، پلاک ۵");
        form.findViewById(R.id.btn_update_address).performClick();
        waitFor(() -> shown(R.id.txt_basket_view_post_address).equals("کاشان، خیابان امیرکبیر، پلاک ۵"));
        assertEquals("8715987654", shown(R.id.txt_basket_view_post_post_code));
        // After the accepted save the dialog is closed and G.canback is true again.
        assertTrue(!ActivityEnhance.dialog.isShowing() && G.canback);

        // A post type: its price shows, and step 3 charges it.
        postTypes.getChildAt(1).performClick();
        // The price shows at once on the tap, before any answer from the backend.
        assertEquals("180,000 ریال", shown(R.id.txt_post_price));
        // Polls the backend until it records the choice; if send throws, waitFor simply tries
        // again.
        waitFor(() -> send("Basket_Step_2", ActivityEnhance.getQueryMapInfo()).contains("\"isSelected\":true"));
        step2.findViewById(R.id.txt_next_step).performClick();
        next = shadowOf(step2).getNextStartedActivity();
        assertEquals(ActivityBasketInvoice.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(ActivityBasketInvoice.class, next).setup();
        // Step 3 adds the post price: 19,100,000 + 180,000 = 19,280,000.
        waitFor(() -> shown(R.id.txt_basket_invoice_finall_price_main).equals("19,280,000 ریال"));
    }

    @Test
    public void addressWithoutProvinceListIsRefused() {
        loginSeedUser();
        // An empty group answer leaves the province spinner with nothing to pick.
        backend.route("Groups", (r, b) -> "{\"GroupsResult\":[]}");
        ActivityBasketViewPost step2 = Robolectric.buildActivity(ActivityBasketViewPost.class).setup().get();
        waitFor(() -> shown(R.id.txt_basket_view_post_address).length() > 0);
        step2.findViewById(R.id.ln_update_address).performClick();
        View form = ActivityEnhance.dialog.getHolderView();
        ((EditText) form.findViewById(R.id.edt_update_address_pobox)).setText("8715987654");
        ((EditText) form.findViewById(R.id.edt_update_address)).setText("کاشان، خیابان امیرکبیر، پلاک ۵");
        // One second of looper time lets the empty group answer arrive before the tap.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        form.findViewById(R.id.btn_update_address).performClick();
        waitFor(() -> texts(step2.getWindow().getDecorView()).contains("لطفا استان خود را انتخاب کنید"));
        // The refusal keeps the dialog open.
        assertTrue(ActivityEnhance.dialog.isShowing());
    }
}
