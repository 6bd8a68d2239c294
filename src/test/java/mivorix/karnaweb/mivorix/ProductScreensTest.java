/*
 * Opens the screens reached from product 2001's detail screen and checks what they show: grouped
 * properties, the image gallery, the price chart and the video. fromMenu builds the detail with
 * open and clicks a boom menu button through ProductDetailTest.boom, returning the intent that was
 * started. Other tests build screens from hand-made intents, through property or a gallery bundle.
 * One price chart test routes PriceChart to hold its reply until the screen has been stopped.
 */
package mivorix.karnaweb.mivorix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;
import mivorix.karnaweb.mivorix.BllActivity.ActivityGallery;
import mivorix.karnaweb.mivorix.BllActivity.ActivityPriceChart;
import mivorix.karnaweb.mivorix.BllActivity.ActivityProductDetail;
import mivorix.karnaweb.mivorix.BllActivity.ActivityProductProperty;
import mivorix.karnaweb.mivorix.BllActivity.ActivityShowVideo;
import mivorix.karnaweb.mivorix.Structure.StructureProductProperty;
import mivorix.karnaweb.mivorix.Structure.StructurePropertyDetail;
import mivorix.karnaweb.mivorix.Structure.StructureGallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The screens that the product detail of product 2001 opens. */
public class ProductScreensTest extends BackendTest {

    @Test
    public void propertyScreenListsTheGroupedProperties() {
        // The property screen is built from the intent the detail's properties button starts.
        final ActivityProductProperty a = Robolectric.buildActivity(ActivityProductProperty.class, fromMenu("خصوصیات")).setup().get();
        final List<String> expected = Arrays.asList("مشخصات کلی", "ابعاد", "۷۷ × ۱۶۱ × ۸ میلی‌متر", "وزن", "۲۱۳ گرم",
                "صفحه نمایش", "اندازه", "۶.۶ اینچ", "فناوری", "Super AMOLED");
        // Each group title is followed by its title/value pairs, in order; the wait repeats until
        // the whole list matches.
        waitFor(() -> texts(a.findViewById(R.id.ln_base)).equals(expected));
    }

    @Test
    public void propertyScreensOpenedOneAfterAnotherListTheirOwnGroups() {
        // the first screen is still adding its 30 rows when the second, with more groups, opens
        final ActivityProductProperty first = Robolectric.buildActivity(ActivityProductProperty.class, property("الف", 30, "ب", 1)).create().get();
        final ActivityProductProperty second = Robolectric.buildActivity(ActivityProductProperty.class, property("الف", 1, "ب", 1, "ج", 1)).setup().get();
        // 64 texts for the first screen: 2 group titles plus 31 rows of title and value (2 + 62).
        // 9 for the second: 3 titles plus 3 rows of two.
        waitFor(() -> texts(first.findViewById(R.id.ln_base)).size() == 64 && texts(second.findViewById(R.id.ln_base)).size() == 9);
        List<String> rows = texts(first.findViewById(R.id.ln_base));
        // The first screen must end with its own group "ب" and that group's single row, not with a
        // group of the second screen.
        assertEquals(Arrays.asList("ب", "ب 0", "مقدار"), rows.subList(rows.size() - 3, rows.size()));
    }

    @Test
    public void galleryThumbnailsAndSwipesMoveTogether() {
        ActivityProductDetail detail = open();
        // The slider's image view is found, and a click on its parent starts the gallery.
        View page = detail.findViewById(R.id.slider_layout).findViewById(R.id.daimajia_slider_image);
        ((View) page.getParent()).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ActivityGallery a = Robolectric.buildActivity(ActivityGallery.class, intent).setup().get();
        ViewPager big = a.findViewById(R.id.slide_image_view_pager), thumbs = a.findViewById(R.id.slides_image_view_pager);
        assertEquals(3, big.getAdapter().getCount());
        // Thumbnails are tagged with their position; tapping thumbnail 2 moves the big pager to
        // item 2.
        thumbs.findViewWithTag(2).performClick();
        assertEquals(2, big.getCurrentItem());
        thumbs.findViewWithTag(0).performClick(); // the thumbnail chosen before loses its border
        assertEquals(R.drawable.non_select_border, shadowOf(thumbs.findViewWithTag(2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.select_border, shadowOf(thumbs.findViewWithTag(0).getBackground()).getCreatedFromResId());
        // Moving the big pager moves the thumbnail pager to the same item.
        big.setCurrentItem(1);
        assertEquals(1, thumbs.getCurrentItem());
    }

    @Test
    public void galleryBordersTheThumbnailOfTheShownImage() {
        ArrayList<StructureGallery> images = new ArrayList<>();
        // Twenty images on the test backend give the pagers more items than they create as
        // children at one time.
        for (int i = 0; i < 20; i++) {
            StructureGallery image = new StructureGallery();
            image.setImage_Small("http://127.0.0.1:" + backend.port() + "/img/s" + i + ".png");
            image.setImage_Big("http://127.0.0.1:" + backend.port() + "/img/b" + i + ".png");
            images.add(image);
        }
        Bundle extras = new Bundle();
        extras.putSerializable("StructureGallery", images);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGallery.class).putExtras(extras);
        ActivityGallery a = Robolectric.buildActivity(ActivityGallery.class, intent).setup().get();
        ViewPager big = a.findViewById(R.id.slide_image_view_pager), thumbs = a.findViewById(R.id.slides_image_view_pager);
        // Jumping to 15 must border only thumbnail 15 among the created thumbnails, and moving the
        // thumbnails to 16 must move the border with them.
        big.setCurrentItem(15);
        assertEquals(Arrays.asList(15), bordered(thumbs));
        thumbs.setCurrentItem(16);
        assertEquals(Arrays.asList(16), bordered(thumbs));
    }

    /** The positions of the thumbnails that show the selection border. */
    private static List<Object> bordered(ViewPager thumbs) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < thumbs.getChildCount(); i++) {
            // Only the children that currently exist are inspected; a child counts when its
            // background was created from select_border.
            if (shadowOf(thumbs.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.select_border) {
                out.add(thumbs.getChildAt(i).getTag());
            }
        }
        return out;
    }

    @Test
    public void priceChartDrawsThePriceHistory() {
        final ActivityPriceChart a = Robolectric.buildActivity(ActivityPriceChart.class, fromMenu("نمودار قیمت")).setup().get();
        // The chart view is awaited because it is not found until the chart has been loaded.
        waitFor(() -> a.findViewById(R.id.chart_top) != null);
        LineChartData data = ((LineChartView) a.findViewById(R.id.chart_top)).getLineChartData();
        Line line = data.getLines().get(0);
        List<String> points = new ArrayList<>();
        for (PointValue p : line.getValues()) {
            // Y values are cast to long, which drops the fraction, so whole amounts are compared
            // as text.
            points.add((long) p.getY() + "");
        }
        assertEquals("[16280000, 16830000, 17390000, 17940000, 18500000]", points.toString());
        assertEquals("1402/05", new String(data.getAxisXBottom().getValues().get(4).getLabelAsChars()));
    }

    @Test
    public void priceChartComesAfterTheScreenWasLeftAndSurvivesRotation() {
        // The latch holds the PriceChart reply on the backend's thread until the test releases it,
        // after the screen has been paused, saved and stopped.
        final CountDownLatch answer = new CountDownLatch(1);
        backend.route("PriceChart", (rest, body) -> {
            answer.await();
            return "{\"PriceChartResult\":[{\"X\":\"1402/01\",\"Y\":\"16280000\"},{\"X\":\"1402/02\",\"Y\":\"16830000\"}]}";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPriceChart.class)
                .putExtra(G.ID, 2001).putExtra(G.TITLE, "گلکسی A55");
        final ActivityController<ActivityPriceChart> c = Robolectric.buildActivity(ActivityPriceChart.class, intent).setup();
        c.pause().saveInstanceState(new Bundle()).stop();
        answer.countDown();
        // The loading indicator turning GONE shows that the reply was handled while the screen was
        // stopped.
        waitFor(() -> c.get().findViewById(R.id.avi_price_chart).getVisibility() == View.GONE);
        c.start().resume();
        // After the resume, the chart shows the two points of the held reply.
        waitFor(() -> points(c.get()) == 2);
        c.recreate();
        // After recreation the chart must still have two points and the fragment manager exactly
        // one fragment.
        waitFor(() -> points(c.get()) == 2 && c.get().getSupportFragmentManager().getFragments().size() == 1);
    }

    private static int points(ActivityPriceChart a) {
        // Number of points on the chart's first line.
        return ((LineChartView) a.findViewById(R.id.chart_top)).getLineChartData().getLines().get(0).getValues().size();
    }

    @Test
    public void videoScreenPlaysTheProductVideo() {
        ActivityShowVideo a = Robolectric.buildActivity(ActivityShowVideo.class, fromMenu("ویدیو")).setup().get();
        ShadowVideoView video = shadowOf((VideoView) a.findViewById(R.id.video_show_video));
        assertEquals("https://www.store.example/video/a55.mp4", video.getVideoURIString());
        // Calling the prepared listener directly, with no media player, must hide the progress bar
        // and start playback.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, a.findViewById(R.id.prg_show_video).getVisibility());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    private ActivityProductDetail open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductDetail.class)
                .putExtra(G.ID, 2001).putExtra(G.TITLE, "گلکسی A55");
        final ActivityProductDetail a = Robolectric.buildActivity(ActivityProductDetail.class, intent).setup().get();
        waitFor(() -> a.findViewById(R.id.ln_product_detail).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.slider_layout).getVisibility() == View.VISIBLE);
        return a;
    }

    /** The intent of a property screen of these groups (title, number of rows), each row "<group> <n>" with "مقدار". */
    private static Intent property(Object... groups) {
        ArrayList<StructureProductProperty> list = new ArrayList<>();
        // Reads the arguments two at a time: ("الف", 30, "ب", 1) gives group الف with rows "الف 0"
        // to "الف 29" and group ب with row "ب 0".
        for (int i = 0; i < groups.length; i += 2) {
            StructureProductProperty group = new StructureProductProperty();
            group.setTitle((String) groups[i]);
            for (int j = 0; j < (Integer) groups[i + 1]; j++) {
                StructurePropertyDetail row = new StructurePropertyDetail();
                row.setTitle(groups[i] + " " + j);
                row.setValue("مقدار");
                group.getStructurePropertyDetails().add(row);
            }
            list.add(group);
        }
        return new Intent(RuntimeEnvironment.getApplication(), ActivityProductProperty.class)
                .putExtra("structureProductProperties", list).putExtra(G.TITLE, "خصوصیات");
    }

    /** The intent that the product detail's boom menu button of this title starts. */
    private Intent fromMenu(String title) {
        // Each call opens a new detail screen, so every menu screen gets its intent from a freshly
        // loaded product.
        return ProductDetailTest.boom(open(), title);
    }
}
