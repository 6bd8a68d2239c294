/*
 * Checks the shared content screen, which is opened from two places: the drawer's about-us item
 * and the rules link on the register screen. open asserts that the started intent targets
 * ActivityContent, builds the screen and waits for its text to load. Each test then checks only
 * what differs: the title, the text and the image.
 */
package mivorix.karnaweb.mivorix;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import mivorix.karnaweb.mivorix.BllActivity.ActivityContent;
import mivorix.karnaweb.mivorix.BllActivity.ActivityMain;
import mivorix.karnaweb.mivorix.BllActivity.ActivityRegisterOrUpdateProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContentTest extends BackendTest {

    private ActivityContent open(Intent intent) {
        // Fails early if the tap started some other screen.
        assertEquals(ActivityContent.class.getName(), intent.getComponent().getClassName());
        ActivityContent content = Robolectric.buildActivity(ActivityContent.class, intent).setup().get();
        TextView text = content.findViewById(R.id.txt_content);
        waitFor(() -> text.getText().length() > 0);
        return content;
    }

    @Test
    public void drawerOpensAboutUs() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_about_us, 0);
        ActivityContent content = open(shadowOf(main).getNextStartedActivity());

        // The title is read from the action bar's custom view.
        assertEquals(Arrays.asList("درباره ما"), texts(content.getSupportActionBar().getCustomView()));
        assertTrue(((TextView) content.findViewById(R.id.txt_content)).getText().toString().contains("از سال ۱۳۹۵ کالای اصل"));
        ImageView image = content.findViewById(R.id.img_content);
        // The image loads after the text, so it is awaited separately.
        waitFor(() -> image.getDrawable() != null);
        assertEquals(View.VISIBLE, image.getVisibility());
    }

    @Test
    public void registerScreenOpensRulesWithoutImage() {
        // These extras start the register screen in register mode, as if it had been reached from
        // login.
        ActivityRegisterOrUpdateProfile register = Robolectric.buildActivity(ActivityRegisterOrUpdateProfile.class,
                new Intent().putExtra("Register", true).putExtra(G.ACTIVITYCOMEFROM, "ActivityLogin")).setup().get();
        register.findViewById(R.id.txt_register_regulation).performClick();
        ActivityContent content = open(shadowOf(register).getNextStartedActivity());

        assertEquals(Arrays.asList("قوانین و مقررات"), texts(content.getSupportActionBar().getCustomView()));
        assertTrue(((TextView) content.findViewById(R.id.txt_content)).getText().toString().contains("قابل بازگشت است"));
        // The rules content has no image, so the image view is hidden.
        assertEquals(View.GONE, content.findViewById(R.id.img_content).getVisibility());
    }
}
