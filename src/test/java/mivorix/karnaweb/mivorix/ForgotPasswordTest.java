/*
 * Checks the forgot-password screen in three steps on one screen. A malformed email is refused on
 * the device. An unknown email gets a field error from the backend's answer and the screen stays
 * open. A known email shows the sent toast and finishes the screen.
 */
package mivorix.karnaweb.mivorix;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import mivorix.karnaweb.mivorix.BllActivity.ActivityForgotPassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ForgotPasswordTest extends BackendTest {

    @Test
    public void knownEmailGetsThePasswordSent() {
        final ActivityForgotPassword screen = Robolectric.buildActivity(ActivityForgotPassword.class).setup().get();
        final EditText email = screen.findViewById(R.id.edt_forgot_password);

        // An address with no domain suffix fails the email check before any request is made.
        email.setText("user@example");
        screen.findViewById(R.id.btn_forgot_password).performClick();
        assertEquals(screen.getString(R.string.edt_email_not_invalid), email.getError().toString());

        email.setText("nobody@example.com");
        screen.findViewById(R.id.btn_forgot_password).performClick();
        // The error is set only after the backend replies, so the test waits for it.
        waitFor(() -> email.getError() != null && email.getError().toString().equals("نام کاربری اشتباه است!"));
        assertFalse(screen.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        email.setText("sara@example.com");
        screen.findViewById(R.id.btn_forgot_password).performClick();
        // The test waits for both the finish and the toast, since either may come first.
        waitFor(() -> screen.isFinishing() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("کلمه عبور برای شما ارسال شد!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
