/*
 * Sends a crash through ACRA's user-approved dialog and checks the report that reaches the
 * backend's ErrorLog. The steps follow ACRA's own path: handleException starts CrashReportDialog,
 * approving the dialog starts SenderService, and running that service's intent posts the report.
 * ACRA's static state is cleared first so that the app's onCreate sets it up again.
 */
package mivorix.karnaweb.mivorix;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.acra.ACRA;
import org.acra.dialog.CrashReportDialog;
import org.acra.sender.SenderService;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A crash report, approved in ACRA's dialog with a comment, reaches the service's ErrorLog. */
public class CrashReportTest extends BackendTest {

    @Test
    public void approvedReportReachesTheServiceWithTheComment() throws Exception {
        // ACRA takes its first init for the whole process, and the tests start the app many times:
        // forget that one, and start G again with the backend's address set.
        for (String name : new String[]{"mApplication", "errorReporterSingleton"}) {
            // Both fields are private and static, so they are opened by reflection and set through
            // a null target.
            Field field = ACRA.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        // onCreate runs the app's setup again now that ACRA is cleared.
        app.onCreate();

        ACRA.getErrorReporter().handleException(new IllegalStateException("آزمون خطا"));
        // handleException does not throw here. ACRA starts its dialog activity, whose intent is
        // captured.
        Intent dialogIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashReportDialog.class.getName(), dialogIntent.getComponent().getClassName());
        Robolectric.buildActivity(CrashReportDialog.class, dialogIntent).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.crash_dialog_title), shadowOf(dialog).getTitle().toString());
        // The comment box is the dialog's EditText.
        EditText comment = find(dialog.getWindow().getDecorView(), EditText.class);
        comment.setText("پیش از خطا سبد خرید را باز کردم");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the button before the toast is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.crash_dialog_ok_toast), ShadowToast.getTextOfLatestToast());

        Intent send = shadowOf(app).getNextStartedService();
        // The service is created and its intent handled directly, so the report reaches the
        // backend before the assertions run.
        Robolectric.buildIntentService(SenderService.class, send).create().handleIntent();
        // Exactly one report must arrive.
        assertEquals(1, backend.errorLogs().length());
        JSONObject report = backend.errorLogs().getJSONObject(0);
        assertEquals("پیش از خطا سبد خرید را باز کردم", report.getString("USER_COMMENT"));
        assertTrue(report.getString("STACK_TRACE").contains("IllegalStateException: آزمون خطا"));
    }
}
