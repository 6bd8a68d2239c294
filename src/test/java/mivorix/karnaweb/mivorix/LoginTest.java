/*
 * Exercises the login screen. It covers local checks of email and password, a wrong password
 * rejected by the backend, and a successful login that returns to the screen named in
 * G.ACTIVITYCOMEFROM. It also covers a stopped backend. The success case reads the stored
 * credentials back through G and builds the main screen from the returned intent to see the user
 * name in the drawer header.
 */
package mivorix.karnaweb.mivorix;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;
import mivorix.karnaweb.mivorix.BllActivity.ActivityLogin;
import mivorix.karnaweb.mivorix.BllActivity.ActivityMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends BackendTest {

    @Test
    public void seededUserLogsInAndReturnsWhereItCameFrom() {
        // G.ACTIVITYCOMEFROM names the screen to return to; "ActivityMain" makes the success path
        // start ActivityMain.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class)
                .putExtra(G.ACTIVITYCOMEFROM, "ActivityMain");
        final ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, start).setup().get();
        EditText user = login.findViewById(R.id.edt_user_name);
        final EditText password = login.findViewById(R.id.edt_password);
        View button = login.findViewById(R.id.apbtn_login);

        // An address with no top-level domain is rejected before any request, and the error is set
        // on the user field.
        user.setText("user@example");
        password.setText("12345");
        button.performClick();
        assertEquals(login.getString(R.string.edt_email_not_invalid), user.getError().toString());

        // A four-character password fails the length check, while the five-character passwords
        // below pass it.
        user.setText("user@example.com");
        password.setText("1234");
        button.performClick();
        assertEquals(login.getString(R.string.edt_password_not_invalid_lengh), password.getError().toString());

        password.setText("54321");
        button.performClick();
        // Waiting for the password field to be enabled again lets the backend's reply be handled
        // before the error is read.
        waitFor(() -> password.isEnabled());
        assertEquals(login.getString(R.string.user_pass_is_wrong), password.getError().toString());
        assertFalse(ActivityEnhance.isLogin);
        // A rejected login starts no activity and leaves the static ActivityEnhance.isLogin flag
        // false.
        assertNull(shadowOf(login).peekNextStartedActivity());

        password.setText("12345");
        button.performClick();
        // A successful login is asynchronous, so the test waits until some activity is queued
        // before taking it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), back.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(ActivityEnhance.isLogin);
        // These calls run before G.USEREMAIL, G.USERPASSWORD and G.USERNAME are read, so the
        // assertions check the values the login saved.
        G.getUserPassFromPrefrences();
        G.getUserInfo();
        assertEquals("user@example.com", G.USEREMAIL);
        assertEquals("12345", G.USERPASSWORD);
        assertEquals("علی", G.USERNAME);

        // The main screen is built from the intent the login started, so its drawer header shows
        // the logged-in user's name.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, back).setup().get();
        assertEquals("علی", texts(main.findViewById(R.id.txt_nav_header_user_name)).get(0));
    }

    @Test
    public void lostConnectionLetsTheUserTryAgain() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class)
                .putExtra(G.ACTIVITYCOMEFROM, "ActivityMain");
        final ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, start).setup().get();
        ((EditText) login.findViewById(R.id.edt_user_name)).setText("user@example.com");
        final EditText password = login.findViewById(R.id.edt_password);
        password.setText("12345");
        // Stopping the inherited backend makes the login request fail at the connection.
        backend.stop();
        login.findViewById(R.id.apbtn_login).performClick();
        // The server-access dialog flag and a re-enabled password field mark the failure as
        // handled. After that the button must be usable again, and the screen must stay open with
        // no login.
        waitFor(() -> G.isDialogAccessServerShow && password.isEnabled());
        assertTrue(login.findViewById(R.id.apbtn_login).isEnabled());
        assertFalse(ActivityEnhance.isLogin);
        assertFalse(login.isFinishing());
    }
}
