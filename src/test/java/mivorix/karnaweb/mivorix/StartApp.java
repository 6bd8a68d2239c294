/*
 * Runs the app under Robolectric against a local ShopBackend. main runs this class through
 * JUnitCore, and the @BeforeClass step starts the backend and publishes its address before G is
 * created. The single test builds the splash, waits for it to start the next screen, builds
 * ActivityMain from that intent and prints what it shows. Both waits advance the main looper in
 * 100 ms steps and stop after a fixed number of rounds.
 */
package mivorix.karnaweb.mivorix;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.SliderLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import mivorix.karnaweb.mivorix.BllActivity.ActivityMain;
import mivorix.karnaweb.mivorix.BllActivity.ActivitySplash;
import shopbackend.ShopBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part. Starts the replacement backend, then, under Robolectric, creates
 * the application G and the launcher ActivitySplash as Android does, lets the splash wait and log
 * in, and prints what the main screen shows. Run by the README's start command (not a test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Prints each failure's trace, then exits with status 0 only when the test passed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static ShopBackend backend;

    /** Runs before Robolectric creates G, so that G's crash report address is the backend's too. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = ShopBackend.start(8765);
        System.setProperty("mivorix.api.url", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Intent next = null;
        // Up to 150 rounds of 100 ms of looper time, at most 15 seconds, stopping at the first
        // intent the splash starts.
        for (int i = 0; i < 150 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        RecyclerView categories = main.findViewById(R.id.rcv_category);
        RecyclerView products = main.findViewById(R.id.rcv_main_new_list);
        SliderLayout slider = main.findViewById(R.id.slider_layout);
        // Each round sleeps 100 ms of real time so background replies can land, then runs the
        // looper. At most 50 rounds, ending once both lists show a row.
        for (int i = 0; i < 50 && (categories.getChildCount() == 0 || products.getChildCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View title = main.getSupportActionBar().getCustomView();
        System.out.println("Title: " + BackendTest.texts(title));
        // The slider's adapter is read from its private field mSliderAdapter by reflection.
        Field field = SliderLayout.class.getDeclaredField("mSliderAdapter");
        field.setAccessible(true);
        SliderAdapter slides = (SliderAdapter) field.get(slider);
        System.out.println("Slider items: " + slides.getCount());
        for (int i = 0; i < slides.getCount(); i++) {
            System.out.println("  " + slides.getSliderView(i).getUrl());
        }
        System.out.println("Categories: " + BackendTest.texts(categories));
        System.out.println("New products: " + BackendTest.texts(products));
        TextView badge = main.findViewById(R.id.nav_circle_text_view);
        // Prints an empty badge when the view is not found.
        System.out.println("Basket badge: " + (badge == null ? "" : badge.getText()));
    }
}
