/*
 * Drives the category-to-product flow against the backend from BackendTest. Each screen is built
 * by Robolectric from the Intent the previous screen started, so the test follows the path a
 * user's taps would take. The first test walks from the shop to a sub-category, then to the
 * product list, and changes paging, layout, sort and filter, checking the list after each step.
 * The second test makes the groups request fail and checks that the screen still rebuilds its
 * layout manager when it is rotated. Rows appear only after the backend answers, so every check on
 * loading goes through waitFor.
 */
package mivorix.karnaweb.mivorix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import mivorix.karnaweb.mivorix.BllActivity.ActivityCategoryDetail;
import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;
import mivorix.karnaweb.mivorix.BllActivity.ActivityProductFilter;
import mivorix.karnaweb.mivorix.BllActivity.ActivityProductLists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** Browsing a category, the product list, its sort and its filter. */
public class CategoryBrowseTest extends BackendTest {

    /**
     * The blocks depend on each other: each later screen is opened from the intent captured on the
     * screen before it, so their order cannot change.
     */
    @Test
    public void browseCategoryThenListSortAndFilter() {
        Intent start = new Intent(G.context, ActivityCategoryDetail.class).putExtra(G.ID, 1).putExtra(G.TITLE, "فروشگاه");
        ActivityCategoryDetail root = Robolectric.buildActivity(ActivityCategoryDetail.class, start).setup().get();
        RecyclerView groups = root.findViewById(R.id.rcv_category_detail);
        // The backend returns four top-level groups for group 1, and waiting on the child count
        // makes sure row 0 exists before it is clicked.
        waitFor(() -> groups.getChildCount() == 4);
        groups.getChildAt(0).performClick(); // has children: another category screen
        Intent next = shadowOf(root).getNextStartedActivity();
        assertEquals(ActivityCategoryDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(1, root.getIntent().getIntExtra(G.ID, -1)); // the screen left behind stays the shop

        ActivityCategoryDetail phones = Robolectric.buildActivity(ActivityCategoryDetail.class, next).setup().get();
        RecyclerView subs = phones.findViewById(R.id.rcv_category_detail);
        RecyclerView news = phones.findViewById(R.id.rcv_category_detail_new_list);
        SliderLayout slider = phones.findViewById(R.id.slider_layout);
        // The sub-category screen loads three things separately: sub-groups, new products and the
        // slider. All three are awaited before the assertion.
        waitFor(() -> subs.getChildCount() == 2 && news.getChildCount() > 0 && slider.getCurrentSlider() != null);
        assertEquals(Arrays.asList("گوشی موبایل", "تبلت"), texts(subs));
        subs.getChildAt(0).performClick(); // no children: the product list
        Intent toList = shadowOf(phones).getNextStartedActivity();
        assertEquals(ActivityProductLists.class.getName(), toList.getComponent().getClassName());

        ActivityProductLists list = Robolectric.buildActivity(ActivityProductLists.class, toList).setup().get();
        RecyclerView rcv = list.findViewById(R.id.rcv_product_lists);
        // The first page holds 10 products. Scrolling far past the end loads the next page, which
        // appends 10 more, making 20.
        waitFor(() -> rcv.getAdapter().getItemCount() == 10);
        rcv.scrollBy(0, 100000);
        waitFor(() -> rcv.getAdapter().getItemCount() == 20);

        list.findViewById(R.id.ln_style_layput).performClick();
        // Tapping the style toggle puts a two-column staggered grid under the same RecyclerView.
        assertEquals(2, ((StaggeredGridLayoutManager) rcv.getLayoutManager()).getSpanCount());

        list.findViewById(R.id.ln_product_sort).performClick();
        // The sort dialog is reached through the static ActivityEnhance.dialog after the sort
        // button is tapped. Picking a price sort reloads from the first page, so the count drops
        // back to 10 and the first row shows the 950,000 price.
        ActivityEnhance.dialog.getHolderView().findViewById(R.id.rb_sort_price_additive).performClick();
        // Scrolling back to the top makes child 0 the first adapter item again.
        rcv.scrollToPosition(0);
        waitFor(() -> rcv.getAdapter().getItemCount() == 10 && texts(rcv.getChildAt(0)).contains("950,000 ریال"));

        list.findViewById(R.id.ln_product_filter).performClick();
        // The filter screen is started for a result, so its intent is taken here and later fed
        // back through receiveResult.
        ShadowActivity.IntentForResult toFilter = shadowOf(list).getNextStartedActivityForResult();
        ActivityProductFilter filter = Robolectric.buildActivity(ActivityProductFilter.class, toFilter.intent).setup().get();
        // ln_filter is shown once the filter groups have loaded.
        waitFor(() -> filter.findViewById(R.id.ln_filter).getVisibility() == View.VISIBLE);
        ViewGroup tabs = filter.findViewById(R.id.ln_btn_filter);
        LinearLayout lists = filter.findViewById(R.id.ln_rcv_filter);
        // There is one tab header for each filter group, in the order the backend returns them.
        assertEquals(Arrays.asList("برند", "حافظه داخلی", "شبکه"), texts(tabs));
        ((RecyclerView) lists.getChildAt(0)).getChildAt(0).findViewById(R.id.animchk_filter).performClick(); // Samsung
        ((ViewGroup) tabs.getChildAt(1)).getChildAt(0).performClick(); // its tab shows its items
        RecyclerView memory = (RecyclerView) lists.getChildAt(1);
        // The three memory rows must be laid out before the third one can be ticked.
        waitFor(() -> memory.getChildCount() == 3);
        memory.getChildAt(2).findViewById(R.id.animchk_filter).performClick(); // 256 GB
        filter.findViewById(R.id.jtb_filter).performClick(); // only available
        filter.findViewById(R.id.btn_set_filter).performClick();
        waitFor(filter::isFinishing);

        // The result is handed back to the list by hand: the filter's result intent goes in with
        // RESULT_OK, and the list reloads with the choices.
        shadowOf(list).receiveResult(toFilter.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        // The brand, the memory size and available-only together leave a single product.
        waitFor(() -> rcv.getAdapter().getItemCount() == 1 && texts(rcv).contains("گوشی سامسونگ گلکسی Z فلیپ ۵"));
    }

    @Test
    public void categoryThatFailedToLoadTurnsWithTheScreen() {
        // Answering "0" for the Groups route makes the category load fail.
        backend.route("Groups", (rest, body) -> "0");
        Intent start = new Intent(G.context, ActivityCategoryDetail.class).putExtra(G.ID, 1).putExtra(G.TITLE, "فروشگاه");
        ActivityController<ActivityCategoryDetail> controller = Robolectric.buildActivity(ActivityCategoryDetail.class, start).setup();
        View loader = controller.get().findViewById(R.id.avi_category_detail);
        RecyclerView groups = controller.get().findViewById(R.id.rcv_category_detail);
        // The manager held before rotation is kept so the test can show that a new one was
        // installed afterwards.
        RecyclerView.LayoutManager before = groups.getLayoutManager();
        // The loader hides once the failed load has been handled.
        waitFor(() -> loader.getVisibility() != View.VISIBLE);
        Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The controller receives a landscape configuration, and idling the main looper runs any
        // posted work before the check.
        controller.configurationChange(turned);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, groups.getLayoutManager());
    }
}
