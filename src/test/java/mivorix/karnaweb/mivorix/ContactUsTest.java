/*
 * Checks the contact form: it loads the shop's details and map, validates each field on the
 * device, and posts the message as JSON to ContactUsPost. open waits on both the details text and
 * the map image, because they arrive separately. fill sets all five fields and taps send, and
 * error reads a field's error back. The second test calls fill many times on one screen, so each
 * send must leave the form usable for the next.
 */
package mivorix.karnaweb.mivorix;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import mivorix.karnaweb.mivorix.BllActivity.ActivityContactUs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ContactUsTest extends BackendTest {

    private ActivityContactUs open() {
        ActivityContactUs activity = Robolectric.buildActivity(ActivityContactUs.class).setup().get();
        TextView details = activity.findViewById(R.id.txt_contact_us);
        ImageView map = activity.findViewById(R.id.img_map);
        // Both must be present: the details text from the backend and the map drawable.
        waitFor(() -> details.getText().toString().contains("ولیعصر") && map.getDrawable() != null);
        return activity;
    }

    private static void fill(ActivityContactUs a, String name, String email, String subject, String phone, String text) {
        ((EditText) a.findViewById(R.id.edt_contact_us_name)).setText(name);
        ((EditText) a.findViewById(R.id.edt_contact_us_email)).setText(email);
        ((EditText) a.findViewById(R.id.edt_contact_us_subject)).setText(subject);
        ((EditText) a.findViewById(R.id.edt_contact_us_fone_number)).setText(phone);
        ((EditText) a.findViewById(R.id.edt_contact_us_massege)).setText(text);
        // Every call taps send, so validation runs on each fill.
        a.findViewById(R.id.btn_send_massege).performClick();
    }

    private static CharSequence error(ActivityContactUs a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    @Test
    public void showsDetailsAndSendsMessage() throws Exception {
        AtomicReference<JSONObject> sent = new AtomicReference<>();
        // The route keeps the request body so that its fields can be compared after the screen
        // finishes.
        backend.route("ContactUsPost", (rest, body) -> {
            sent.set(new JSONObject(body));
            return "true";
        });
        ActivityContactUs activity = open();
        ((Spinner) activity.findViewById(R.id.sp_relationship)).setSelection(2);
        fill(activity, "مریم", "maryam@example.com", "پیگیری سفارش", "09121234567", "سفارش من کی می‌رسد؟");
        // A successful send finishes the screen and shows the success toast.
        waitFor(activity::isFinishing);

        assertEquals(activity.getString(R.string.toast_rigester_true), ShadowToast.getTextOfLatestToast());
        JSONObject body = sent.get();
        assertEquals("فروش", body.getString("ContactType"));
        assertEquals("مریم", body.getString("Name"));
        assertEquals("maryam@example.com", body.getString("Email"));
        assertEquals("پیگیری سفارش", body.getString("Subject"));
        assertEquals("09121234567", body.getString("Tel"));
        assertEquals("سفارش من کی می‌رسد؟", body.getString("Text"));
    }

    @Test
    public void refusesBadFieldsAndRefusedMessage() {
        ActivityContactUs activity = open();
        View button = activity.findViewById(R.id.btn_send_massege);

        // An email address with no domain suffix fails the email check.
        fill(activity, "مریم", "maryam@example", "پیگیری", "", "متن");
        assertEquals("ایمیل نا معتبر است!", error(activity, R.id.edt_contact_us_email).toString());

        // A two-letter name and a two-letter subject both fail their length checks in the same
        // send.
        fill(activity, "مر", "maryam@example.com", "پی", "", "متن");
        assertEquals("نام کاربری باید بیشتر از 3 حرف باشد!", error(activity, R.id.edt_contact_us_name).toString());
        assertEquals("موضوع باید بیشتر از 3 حرف باشد!", error(activity, R.id.edt_contact_us_subject).toString());

        // A 14-digit number and a 10-digit number each get a different phone error. The empty
        // phone in the other calls passes.
        fill(activity, "مریم", "maryam@example.com", "پیگیری", "00989121234567", "متن");
        assertEquals("طول شماره تماس نامعتبر است!", error(activity, R.id.edt_contact_us_fone_number).toString());

        fill(activity, "مریم", "maryam@example.com", "پیگیری", "1234567890", "متن");
        assertEquals("شماره تماس نا معتبر است!", error(activity, R.id.edt_contact_us_fone_number).toString());
        // Errors found on the device never hide the send button.
        assertEquals(View.VISIBLE, button.getVisibility());

        // The backend refuses a message without text: the form stays, with its button back.
        fill(activity, "مریم", "maryam@example.com", "پیگیری", "", "");
        // With every field valid, the button hides while the request runs. The backend's refusal
        // brings it back and leaves the screen open.
        assertEquals(View.GONE, button.getVisibility());
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertFalse(activity.isFinishing());
    }
}
