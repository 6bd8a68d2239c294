/*
 * Checks that changing the password while logged in stores the new password and that login then
 * accepts only the new one. The change screen is submitted twice. The first time the new password
 * is too short and is refused with a field error and no toast. The second time it is valid, which
 * finishes the screen and shows the success toast. Each login attempt afterwards builds a fresh
 * login screen.
 */
package mivorix.karnaweb.mivorix;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mivorix.karnaweb.mivorix.BllActivity.ActivityChengePassword;
import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;
import mivorix.karnaweb.mivorix.BllActivity.ActivityLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChangePasswordTest extends BackendTest {

    @Test
    public void newPasswordIsNeededAtTheNextLogin() {
        loginSeedUser();
        final ActivityChengePassword screen = Robolectric.buildActivity(ActivityChengePassword.class).setup().get();
        EditText last = screen.findViewById(R.id.edt_chenge_password_last_password);
        EditText next = screen.findViewById(R.id.edt_chenge_password_new_password);
        EditText repeat = screen.findViewById(R.id.edt_chenge_password_new_password_repeat);

        // A three-character password is refused and a five-character one passes.
        last.setText("12345");
        next.setText("abc");
        repeat.setText("abc");
        screen.findViewById(R.id.btn_chenge_password).performClick();
        assertEquals(screen.getString(R.string.edt_password_not_invalid_lengh), next.getError().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        next.setText("abcde");
        repeat.setText("abcde");
        screen.findViewById(R.id.btn_chenge_password).performClick();
        waitFor(() -> screen.isFinishing());
        assertEquals(screen.getString(R.string.toast_rigester_true), ShadowToast.getTextOfLatestToast());
        // Reads the saved password back from preferences into G.USERPASSWORD.
        G.getUserPassFromPrefrences();
        assertEquals("abcde", G.USERPASSWORD);

        // The old password must now be refused.
        assertFalse(login("12345"));
        assertTrue(login("abcde"));
    }

    /**
     * Logs in the seed user's email with the given password and returns ActivityEnhance.isLogin.
     * The wait ends when the password field is enabled again or when the screen finishes.
     */
    private boolean login(String password) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class)
                .putExtra(G.ACTIVITYCOMEFROM, "ActivityMain");
        final ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, start).setup().get();
        ((EditText) login.findViewById(R.id.edt_user_name)).setText("user@example.com");
        final EditText edtPassword = login.findViewById(R.id.edt_password);
        edtPassword.setText(password);
        login.findViewById(R.id.apbtn_login).performClick();
        waitFor(() -> edtPassword.isEnabled() || login.isFinishing());
        return ActivityEnhance.isLogin;
    }
}
