/*
 * Checks the news and blog list screen, opened from the main screen's drawer, and the post detail
 * it starts. openFromDrawer triggers a drawer item and builds the list from the started intent.
 * rows waits for the three rows the backend returns for each list. The last test routes an empty
 * news list and opens a detail for an id the backend has no post for.
 */
package mivorix.karnaweb.mivorix;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import mivorix.karnaweb.mivorix.BllActivity.ActivityMain;
import mivorix.karnaweb.mivorix.BllActivity.ActivityNewsBlogDetail;
import mivorix.karnaweb.mivorix.BllActivity.ActivityNewsBlogList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsBlogTest extends BackendTest {

    private ActivityNewsBlogList openFromDrawer(int item) {
        // A fresh main screen is built for each call; the drawer item is then run with
        // performIdentifierAction and flags 0, as if tapped.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityNewsBlogList.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityNewsBlogList.class, intent).setup().get();
    }

    private RecyclerView rows(ActivityNewsBlogList list) {
        RecyclerView rows = list.findViewById(R.id.rcv_news_blog_list);
        // Exactly three children are awaited; both the news list and the blog list are expected to
        // return three posts.
        waitFor(() -> rows.getChildCount() == 3);
        return rows;
    }

    @Test
    public void drawerListsNewsAndOpensPost() {
        ActivityNewsBlogList list = openFromDrawer(R.id.nav_news);
        // The screen's title is a custom action bar view, and its only text is the news heading.
        assertEquals(Arrays.asList("اخبار"), texts(list.getSupportActionBar().getCustomView()));
        RecyclerView rows = rows(list);
        // A row shows title, date and view count. The detail below shows 121, one more than the
        // list's 120, after the post is opened.
        assertEquals(Arrays.asList("افتتاح شعبه جدید در اصفهان", "1402/11/01", "120"), texts(rows.getChildAt(0)));
        assertTrue(texts(rows).contains("ساعت کاری پشتیبانی در تعطیلات"));

        rows.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityNewsBlogDetail detail = Robolectric.buildActivity(ActivityNewsBlogDetail.class, intent).setup().get();
        View text = detail.findViewById(R.id.ln_news_blog_detail_text);
        waitFor(() -> text.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("1402/11/01", "121"), texts(detail.findViewById(R.id.ln_news_blog_detail_info)));
        assertEquals("شعبه جدید فروشگاه در خیابان چهارباغ آغاز به کار کرد.", texts(text).get(0));
        // The same body is read straight from the text view; trim ignores surrounding whitespace.
        assertEquals("شعبه جدید فروشگاه در خیابان چهارباغ آغاز به کار کرد.",
                ((TextView) detail.findViewById(R.id.txt_news_blog_detail_text)).getText().toString().trim());
        ImageView image = detail.findViewById(R.id.img_news_blog_detail);
        // The image loads asynchronously; the wait passes once a drawable has been set.
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void blogRowsOpenBlogPosts() {
        ActivityNewsBlogList list = openFromDrawer(R.id.nav_blog);
        RecyclerView rows = rows(list);
        assertEquals("راهنمای خرید گوشی میان‌رده", texts(rows.getChildAt(0)).get(0));
        rows.getChildAt(1).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Blog rows start the detail with the "BlogDetail" endpoint and the post id; the second
        // row carries id 12.
        assertEquals("BlogDetail", intent.getStringExtra(G.Endpoint));
        assertEquals(12, intent.getIntExtra(G.ID, -1));
    }

    @Test
    public void emptyListAndMissingPost() {
        // An empty NewsListResult array must hide the RecyclerView and show the state text
        // instead.
        backend.route("NewsList", (rest, body) -> "{\"NewsListResult\":[]}");
        ActivityNewsBlogList list = openFromDrawer(R.id.nav_news);
        View state = list.findViewById(R.id.txt_news_blog_lists_state);
        waitFor(() -> state.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.rcv_news_blog_list).getVisibility());

        // A detail screen built straight from an intent for id 99, which the backend has no post
        // for.
        ActivityNewsBlogDetail detail = Robolectric.buildActivity(ActivityNewsBlogDetail.class, new Intent()
                .putExtra(G.Endpoint, "NewsDetail").putExtra(G.ID, 99).putExtra(G.TITLE, "خبر")).setup().get();
        View spinner = detail.findViewById(R.id.avi_news_blog_detail);
        // The loading indicator leaving the screen marks the reply as handled; the text block must
        // stay gone.
        waitFor(() -> spinner.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.ln_news_blog_detail_text).getVisibility());
    }
}
