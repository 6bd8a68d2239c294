package mivorix.karnaweb.mivorix;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.daimajia.slider.library.SliderLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;
import shopbackend.ShopBackend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: a fresh replacement backend on a free loopback port for each test, the app
 * pointed at it through the mivorix.api.url setting, and the app's static state as at a new start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected ShopBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = ShopBackend.start(0);
        System.setProperty("mivorix.api.url", backend.baseUrl());
        G.setUserPassToPrefrences("-1", "-1", "-1", false);
        ActivityEnhance.isLogin = false;
        ActivityEnhance.isBasket = true;
        ActivityEnhance.EndPayment = false;
        ActivityEnhance.isBrowserOpen = false;
        ActivityEnhance.isActivitySearch = false;
        G.canback = true;
        G.isDialogAccessServerShow = false;
        G.SortNumber = 1;
        G.OnlyExisting = false;
        G.Brands = "";
        G.Filters = "";
    }

    @After
    public void stopBackend() {
        // A slider's cycle timer outlives the test and would post into the next one.
        for (Stage stage : Stage.values()) {
            for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                SliderLayout slider = find(activity.getWindow().getDecorView(), SliderLayout.class);
                if (slider != null) slider.stopAutoCycle();
            }
        }
        backend.stop();
    }

    /** Logs the seeded customer in, as the login screen leaves it. */
    protected void loginSeedUser() {
        G.setUserPassToPrefrences("user@example.com", "12345", "کاربر", false);
        ActivityEnhance.isLogin = true;
    }

    /** Sends a request to the backend as another device of the same user would. */
    protected String send(String endpoint, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + endpoint).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    /** Runs the main looper until the condition holds, while the app's requests come back. */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                // not there yet
            }
        }
        fail("timed out waiting");
    }

    /** The first view of the type under a view, depth first. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    protected static ArrayList<String> texts(View view) {
        ArrayList<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
