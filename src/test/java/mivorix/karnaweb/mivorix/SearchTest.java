/*
 * Drives the search screen through its toolbar search bar: a query is typed and submitted with the
 * search key, and results are paged into a RecyclerView as the list is scrolled to its end. A row
 * opens the product detail screen. The first test checks paging, a failed page retried on the next
 * scroll, and a second search in the same screen. The second test checks the short-query refusal,
 * a single hit and the empty state. It also checks leaving by Up and reopening from the main
 * screen's search icon.
 */
package mivorix.karnaweb.mivorix;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import mivorix.karnaweb.mivorix.BllActivity.ActivityMain;
import mivorix.karnaweb.mivorix.BllActivity.ActivityProductDetail;
import mivorix.karnaweb.mivorix.BllActivity.ActivitySearch;
import shopbackend.ShopBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends BackendTest {

    /** Opens the bar from the toolbar's search item, types the query and presses the search key. */
    private static void search(ActivitySearch activity, String query) {
        // After a successful search the bar is hidden, so a later search reopens it from the
        // toolbar item.
        View bar = activity.findViewById(R.id.search_view);
        if (bar.getVisibility() != View.VISIBLE) {
            ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        }
        AutoCompleteTextView input = find(bar, AutoCompleteTextView.class);
        input.setText(query);
        // Submits as the keyboard's search key would, which is what starts the query.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Scrolls far past the end to ask for the next page, then waits until the count equals
     * expected and the paging loader is gone, so a load still running is not counted. Calling it
     * again with the same count checks that no further page arrives.
     */
    private void scrollToEnd(final ActivitySearch activity, final int expected) {
        final RecyclerView list = activity.findViewById(R.id.rcv_product_lists);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == expected
                && activity.findViewById(R.id.avi_product_lists_update).getVisibility() == View.GONE);
    }

    @Test
    public void listsMatchesPageByPageAndOpensOne() throws Exception {
        final ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rcv_product_lists);
        // Spaces around the query don't stop it: the first page brings ten rows and the bar
        // closes.
        search(activity, " گوشی ");
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.search_view).getVisibility());
        assertTrue(texts(list).contains("گوشی سامسونگ گلکسی A55 ظرفیت ۱۲۸ گیگابایت"));

        // A page that fails is asked for again when the user scrolls down once more.
        backend.route("Search", (rest, body) -> "0");
        scrollToEnd(activity, 10);
        // A new backend on the same port has no such route, and the app still reaches it at the
        // same address.
        int port = backend.port();
        backend.stop();
        backend = ShopBackend.start(port);
        // The list is already at its end, so moving up first lets the next scroll down count as a
        // new scroll to the end.
        list.scrollBy(0, -300);
        // Pages of ten: 10, then 20, then a last page of 6 makes 26, and nothing comes after it.
        scrollToEnd(activity, 20);
        scrollToEnd(activity, 26);
        scrollToEnd(activity, 26);

        // A second search in the same screen shows its own rows and pages as the first, and the
        // old rows can be scrolled while it loads.
        search(activity, "گوش");
        list.scrollBy(0, -100000);
        waitFor(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        scrollToEnd(activity, 20);
        scrollToEnd(activity, 26);
        list.scrollBy(0, 100000);
        assertTrue(texts(list).contains("گوشی نوکیا ۱۱۰ ۴G"));

        // The last row after paging opens ActivityProductDetail with its product ID, and the
        // detail name matches the row.
        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(2026, intent.getIntExtra(G.ID, -1));
        final ActivityProductDetail detail = Robolectric.buildActivity(ActivityProductDetail.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.ln_product_detail).getVisibility() == View.VISIBLE);
        assertEquals("گوشی نوکیا ۱۱۰ ۴G", ((TextView) detail.findViewById(R.id.txt_product_detail_product_name)).getText().toString());
    }

    @Test
    public void refusesShortQueriesAndShowsNoResult() {
        final ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.rcv_product_lists);
        // Trimmed, this query is two characters and is refused before any request: a toast
        // appears, no loader shows, and the bar stays open.
        search(activity, "  S2  ");
        // Runs the posted toast before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.searchTextLenError), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.avi_product_lists).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_view).getVisibility());

        // Three characters are enough, and this query has one hit.
        search(activity, "S24");
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertTrue(texts(list).contains("گوشی سامسونگ گلکسی S24"));
        assertEquals(1, list.getAdapter().getItemCount());

        search(activity, "تلویزیون");
        // A query with no hits shows the empty-state layout and leaves the adapter empty.
        waitFor(() -> activity.findViewById(R.id.ln_search_state).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());

        // Up leaves search, and the main screen's search icon opens it again.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        assertEquals(ActivitySearch.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
