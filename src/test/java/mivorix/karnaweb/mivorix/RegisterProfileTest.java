/*
 * Drives the register-or-update profile screen end to end against the backend from BackendTest,
 * reading results off views, started intents and the G fields. The first test fills the register
 * form and picks a province, then a city whose list depends on it. It checks the rules page and
 * the checkbox that reveals the submit button, then reopens the screen in update mode to read the
 * stored account back. The second test signs in the seed user and goes through the image picker,
 * its storage permission, the chooser and the crop screen. It then saves from the basket and reads
 * the uploaded licence image back from the server.
 */
package mivorix.karnaweb.mivorix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import mivorix.karnaweb.mivorix.BllActivity.ActivityContent;
import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;
import mivorix.karnaweb.mivorix.BllActivity.ActivityImageCrop;
import mivorix.karnaweb.mivorix.BllActivity.ActivityMain;
import mivorix.karnaweb.mivorix.BllActivity.ActivityRegisterOrUpdateProfile;
import mivorix.karnaweb.mivorix.BllActivity.ActivitySelectImageWhitOutUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits waitFor, texts, loginSeedUser, send and the backend from BackendTest. Each step that
 * depends on a backend reply is awaited with waitFor rather than asserted at once.
 */
public class RegisterProfileTest extends BackendTest {

    /** Spinners tell their listener of setSelection at the next layout, once, as on a device. */
    @Before
    public void realSpinners() {
        // Set before any activity is built, so a programmatic province selection reaches its
        // listener, and that listener is what fills the city list.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinners() {
        // Cleared afterwards so other test classes in the same JVM keep Robolectric's default
        // spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Builds the screen through create, start and resume. With register true the form is empty for
     * a new account; with false it loads the signed-in user's profile. The from extra names the
     * calling screen and decides where a save goes: ActivityMain is started when coming from main,
     * while from the basket the screen just finishes.
     */
    private ActivityRegisterOrUpdateProfile open(boolean register, String from) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ActivityRegisterOrUpdateProfile.class)
                .putExtra("Register", register).putExtra(G.ACTIVITYCOMEFROM, from);
        return Robolectric.buildActivity(ActivityRegisterOrUpdateProfile.class, start).setup().get();
    }

    /**
     * Replaces the field's text directly; no focus or key events are sent.
     */
    private static void set(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void registersWithProvinceAndCityAndLogsIn() {
        final ActivityRegisterOrUpdateProfile screen = open(true, "ActivityMain");
        final Spinner province = screen.findViewById(R.id.sp_register_province);
        final Spinner city = screen.findViewById(R.id.sp_register_city);
        // Waits for the province list to arrive from the backend, seven entries in all, with the
        // wanted one at position 1.
        waitFor(() -> province.getCount() == 7);
        assertEquals("تهران", province.getItemAtPosition(1));
        province.setSelection(1);
        // The city list only refills after the province listener runs at the next layout, so the
        // test waits for it. Both the count and the entry at position 2 are checked, and that city
        // is the one read back at the end.
        waitFor(() -> city.getCount() == 4 && "شهریار".equals(city.getItemAtPosition(2)));
        city.setSelection(2);
        ((Spinner) screen.findViewById(R.id.sp_register_sex)).setSelection(2);
        set(screen, R.id.edt_register_email, "reza@example.com");
        set(screen, R.id.edt_register_last_name, "محمدی");
        set(screen, R.id.edt_register_password, "abcde");
        set(screen, R.id.edt_register_password_return, "abcde");
        set(screen, R.id.edt_register_phone_number, "09351234567");
        set(screen, R.id.edt_register_tel_number, "02144556677");
        set(screen, R.id.edt_register_pobox, "1234567890");
        set(screen, R.id.edt_register_addres, "تهران، خیابان آزادی، پلاک ۵");

        // Tapping the regulation text starts the content screen for endpoint 121. Building that
        // intent here shows the rules page loads its text.
        screen.findViewById(R.id.txt_register_regulation).performClick();
        Intent rules = shadowOf(screen).getNextStartedActivity();
        assertEquals("121", rules.getStringExtra(G.Endpoint));
        final ActivityContent content = Robolectric.buildActivity(ActivityContent.class, rules).setup().get();
        waitFor(() -> texts(content.findViewById(R.id.txt_content)).toString().contains("قابل بازگشت"));

        View button = screen.findViewById(R.id.btn_register_or_update_profile);
        // The submit button stays hidden until the rules checkbox is ticked.
        assertFalse(button.getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.chk_regester_regulation).performClick();
        assertEquals(View.VISIBLE, button.getVisibility());

        // the name is missing: refused on the form, nothing sent
        button.performClick();
        // The refusal shows as an error on the name field itself.
        assertNotNull(((TextView) screen.findViewById(R.id.edt_register_name)).getError());
        assertEquals(View.VISIBLE, button.getVisibility());

        set(screen, R.id.edt_register_name, "رضا");
        button.performClick();
        // A successful registration starts ActivityMain, marks the session logged in and stores
        // the email in G.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(ActivityMain.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ActivityEnhance.isLogin);
        assertEquals("reza@example.com", G.USEREMAIL);

        // the new account is stored with the chosen place: the profile screen loads it back
        final ActivityRegisterOrUpdateProfile profile = open(false, "ActivityMain");
        // The city can only be selected after both the province list and that province's city list
        // have loaded, so waiting on it covers the other spinners read next.
        waitFor(() -> "شهریار".equals(((Spinner) profile.findViewById(R.id.sp_register_city)).getSelectedItem()));
        assertEquals("تهران", ((Spinner) profile.findViewById(R.id.sp_register_province)).getSelectedItem());
        // Sex position 2, chosen during registration, comes back as the same entry.
        assertEquals("زن", ((Spinner) profile.findViewById(R.id.sp_register_sex)).getSelectedItem());
        assertEquals("09351234567", ((TextView) profile.findViewById(R.id.edt_register_phone_number)).getText().toString());
    }

    @Test
    public void updatesTheProfileFromTheBasketWithACroppedLicenceImage() throws Exception {
        // Signs in the seed account, whose stored profile the form then loads.
        loginSeedUser();
        // Opened from the basket, so a successful save finishes the screen instead of starting
        // ActivityMain.
        final ActivityRegisterOrUpdateProfile screen = open(false, "ActivityBasketViewPost");
        waitFor(() -> "تهران".equals(((Spinner) screen.findViewById(R.id.sp_register_city)).getSelectedItem()));
        assertEquals("علی", ((TextView) screen.findViewById(R.id.edt_register_name)).getText().toString());
        // This label is compared later with the one shown once a licence image is stored.
        assertEquals("ثبت تصویر جواز کار", ((TextView) screen.findViewById(R.id.txt_regester_or_update_license)).getText());

        // on first use the storage permission is not yet granted (Robolectric grants what the
        // package requests, so the list is held back until the user grants it): the gallery opens then
        PackageInfo app = shadowOf(screen.getPackageManager()).getInternalMutablePackageInfo(screen.getPackageName());
        // Kept so it can be put back before the request is answered. With the list empty, the
        // picker sees the permission as missing and asks for it.
        String[] requested = app.requestedPermissions;
        app.requestedPermissions = new String[0];
        // The licence row starts the picker activity, which is built here from that intent.
        screen.findViewById(R.id.ln_regester_or_update_license).performClick();
        final ActivitySelectImageWhitOutUi picker = Robolectric.buildActivity(ActivitySelectImageWhitOutUi.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        app.requestedPermissions = requested;
        // Answers the request as granted, after which the picker starts a chooser for a result.
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A 40 by 20 PNG written to a temp file is returned as the chooser's result, by file URI.
        File image = File.createTempFile("licence", ".png");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", image);
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The picker hands the image to the crop screen and finishes, so its next started intent
        // is the crop.
        waitFor(() -> picker.isFinishing());
        ActivityImageCrop crop = Robolectric.buildActivity(ActivityImageCrop.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        // Submitting with the default crop area sends the image back to the form and finishes the
        // crop screen.
        crop.findViewById(R.id.txt_submit_image_crop).performClick();
        assertTrue(crop.isFinishing());
        // the crop stays in the app: nothing is left in shared storage or given to the media scanner
        assertFalse(new File(Environment.getExternalStoragePublicDirectory("image_crop_sample"), "IMG_CROP.jpg").exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        Bitmap licence = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_license)).getDrawable()).getBitmap();
        // The 40 by 20 picture reaches the form 20 by 20.
        assertEquals(20, licence.getWidth());
        assertEquals(20, licence.getHeight());

        set(screen, R.id.edt_register_name, "علیرضا");
        // Saving sends the new name together with the licence image.
        screen.findViewById(R.id.btn_register_or_update_profile).performClick();
        // the picker's permission and chooser requests are still on the started list: wait for the finish
        waitFor(() -> screen.isFinishing());
        // back to the basket, which is below: the latest start is still the picker's chooser
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        // G.USERNAME follows the saved name.
        assertEquals("علیرضا", G.USERNAME);

        final ActivityRegisterOrUpdateProfile again = open(false, "ActivityMain");
        // Reopening in update mode reads the saved profile: the new name, the label for an
        // existing licence image and a licence status of awaiting approval.
        waitFor(() -> "علیرضا".equals(((TextView) again.findViewById(R.id.edt_register_name)).getText().toString()));
        assertEquals("تغییر تصویر جواز کار", ((TextView) again.findViewById(R.id.txt_regester_or_update_license)).getText());
        assertEquals("در انتظار تایید", ((TextView) again.findViewById(R.id.txt_license_status)).getText());

        // the address that Profile gives answers the image that the form sent
        String address = new JSONObject(send("Profile", "{\"UserInfo\":{\"Username\":\"user@example.com\",\"Password\":\"12345\"}}")).getString("Javaz_Img");
        // Fetching and decoding that address gives the same 20 by 20 size as on the form.
        BufferedImage kept = ImageIO.read(new URL(address));
        assertEquals(20, kept.getWidth());
        assertEquals(20, kept.getHeight());

        // a picked image's address may hold no dot at all
        Robolectric.buildActivity(ActivityImageCrop.class, new Intent().setData(Uri.parse("content://media/external/images/media/42"))).setup();
    }
}
