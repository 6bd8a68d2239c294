/*
 * Checks which product ids group 101 gets back, calling the filter request directly and also going
 * through the filter screen. The choices travel in static fields of G, and G.loaded and
 * G.isEndData report whether a request has finished and whether paging has ended. Because these
 * fields are shared, each test sets G before a load and clears G.loaded before waiting. Every test
 * starts from a list that already holds the first 10 products.
 */
package mivorix.karnaweb.mivorix;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mivorix.karnaweb.mivorix.Adapter.AdapterProductLists;
import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;
import mivorix.karnaweb.mivorix.BllActivity.ActivityProductFilter;
import mivorix.karnaweb.mivorix.BllActivity.ActivityProductLists;
import mivorix.karnaweb.mivorix.Structure.StructureProductList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules under the product list of group 101 (phones): what ProductFilter answers for the
 * brands, filter items, only-available and sort order that getFilterProductList sends from G, and
 * where its paging ends.
 */
public class FilterRulesTest extends BackendTest {

    /**
     * Set in openPhones before each test. The adapter is the list's own, so ids reads what the
     * screen shows.
     */
    private ActivityProductLists list;
    private AdapterProductLists adapter;

    @Before
    public void openPhones() {
        Intent intent = new Intent(G.context, ActivityProductLists.class).putExtra(G.ID, 101).putExtra(G.TITLE, "گوشی موبایل");
        list = Robolectric.buildActivity(ActivityProductLists.class, intent).setup().get();
        adapter = (AdapterProductLists) ((RecyclerView) list.findViewById(R.id.rcv_product_lists)).getAdapter();
        waitFor(() -> adapter.getItemCount() == 10);
    }

    /** The ids the list holds after one request from start (a later page is appended). */
    private List<Integer> load(int start) {
        // Cleared first because it may still be true from an earlier load, which would make
        // waitFor return at once.
        G.loaded = false;
        // The third argument is true for any start above 0, so later pages are added to what the
        // adapter already holds.
        ActivityEnhance.getFilterProductList(101, start, start > 0, list, false, adapter, null);
        waitFor(() -> G.loaded);
        return ids();
    }

    private List<Integer> ids() {
        List<Integer> out = new ArrayList<>();
        for (StructureProductList p : adapter.getSrtucture()) {
            out.add(p.getID());
        }
        return out;
    }

    @Test
    public void brandsAndFilterItemsNarrowTheList() {
        G.Brands = "501,503"; // either brand
        G.Filters = "603";
        // Each G field is a comma-separated list of ids. With item 603 added, three products of
        // those brands remain.
        assertEquals(Arrays.asList(2025, 2013, 2008), load(0));
        G.Brands = "503";
        G.Filters = "602,603,612"; // 128 or 256 GB, and 5G
        assertEquals(Arrays.asList(2020, 2013, 2004), load(0));
        G.Filters = "602,611"; // 128 GB and 4G: no Apple phone
        // No match gives an empty list, not an error.
        assertEquals(Arrays.asList(), load(0));
        G.Brands = "";
        G.Filters = "503"; // a slide's FilterID may name a brand
        assertEquals(Arrays.asList(2020, 2013, 2009, 2004), load(0));
    }

    @Test
    public void onlyAvailableDropsProductsWithoutStock() {
        // Brand 501 alone, so the seven ids left show which of its products count as available.
        G.Brands = "501";
        G.OnlyExisting = true;
        // 2008 has none; 2001 has stock only in its colours and model
        assertEquals(Arrays.asList(2025, 2023, 2018, 2017, 2012, 2003, 2001), load(0));
    }

    @Test
    public void sortDialogOrdersTheList() {
        // The buttons are in SortNumber order: the button at index i must set SortNumber to i + 1.
        int[] buttons = {R.id.rb_sort_new, R.id.rb_sort_popular, R.id.rb_sort_more_sell,
                R.id.rb_sort_price_descending, R.id.rb_sort_price_additive};
        // The first two ids expected for each sort, in the same order as the buttons.
        List<List<Integer>> firstTwo = Arrays.asList(Arrays.asList(2026, 2025), Arrays.asList(2001, 2017),
                Arrays.asList(2001, 2019), Arrays.asList(2013, 2004), Arrays.asList(2010, 2026));
        for (int i = 0; i < buttons.length; i++) {
            // Each round reopens the sort dialog before picking from it.
            list.findViewById(R.id.ln_product_sort).performClick();
            G.loaded = false;
            ActivityEnhance.dialog.getHolderView().findViewById(buttons[i]).performClick();
            waitFor(() -> G.loaded);
            assertEquals(i + 1, G.SortNumber);
            assertEquals(firstTwo.get(i), ids().subList(0, 2));
            // Every sort reloads from the first page, so the list holds exactly 10 ids.
            assertEquals(10, ids().size());
        }
    }

    @Test
    public void anEmptyPageEndsThePaging() {
        // Group 101 has 26 products. Start 10 appends 10 to the first 10, making 20. Start 20 adds
        // the last 6, making 26. Start 30 gets an empty page, which sets isEndData.
        assertEquals(20, load(10).size());
        assertEquals(26, load(20).size());
        assertFalse(G.isEndData);
        assertEquals(26, load(30).size());
        assertTrue(G.isEndData);
        assertEquals(10, load(0).size()); // a new list pages again
        assertFalse(G.isEndData);
    }

    @Test
    public void filterScreenKeepsTheChoicesOfItsGroup() {
        ActivityProductFilter filter = openFilter();
        brands(filter).getChildAt(1).findViewById(R.id.animchk_filter).performClick(); // Xiaomi
        filter.findViewById(R.id.jtb_filter).performClick();
        // Brand 502 together with available-only leaves six products.
        assertEquals(6, apply(filter).size());

        filter = openFilter(); // reopened for the same group: the ticks come back
        assertTrue(((CheckBox) brands(filter).getChildAt(1).findViewById(R.id.animchk_filter)).isChecked());
        // The brand tab's texts are its title followed by the count of ticked items, here 1.
        assertEquals("1", texts(((ViewGroup) filter.findViewById(R.id.ln_btn_filter)).getChildAt(0)).get(1));
        assertTrue(((Switch) filter.findViewById(R.id.jtb_filter)).isChecked());
        // Clearing removes the ticks and the tab's count. The switch is turned off separately by
        // tapping it again.
        filter.findViewById(R.id.ln_filter_clear).performClick();
        assertEquals(1, texts(((ViewGroup) filter.findViewById(R.id.ln_btn_filter)).getChildAt(0)).size()); // no count
        filter.findViewById(R.id.jtb_filter).performClick();
        // With nothing chosen, the list starts 2026, 2025, 2024 again.
        assertEquals(Arrays.asList(2026, 2025, 2024), apply(filter).subList(0, 3));
    }

    @Test
    public void applyAgainAfterAFailedFetchSendsTheChoicesOnce() {
        final List<String> brands = new ArrayList<>();
        // The first ProductFilter answer, "0", makes the fetch fail. The second, an empty list,
        // succeeds.
        backend.route("ProductFilter", (rest, body) -> {
            brands.add(new JSONObject(body).getString("Brands"));
            return brands.size() == 1 ? "0" : "{\"ProductFilter\":[]}";
        });
        G.LastProductIdForFilter = -1;
        final ActivityProductFilter filter = openFilter();
        brands(filter).getChildAt(1).findViewById(R.id.animchk_filter).performClick(); // Xiaomi
        filter.findViewById(R.id.btn_set_filter).performClick();
        // After the failed fetch the filter panel is shown again, so apply can be tapped a second
        // time.
        waitFor(() -> brands.size() == 1 && filter.findViewById(R.id.ln_filter).getVisibility() == View.VISIBLE);
        filter.findViewById(R.id.btn_set_filter).performClick();
        waitFor(filter::isFinishing);
        // Both requests carry only 502: the retry must not send the brand twice, and the brand tab
        // ends up holding that one id.
        assertEquals(Arrays.asList("502", "502"), brands);
        assertEquals(Arrays.asList(502), G.tabFilters.get(0).getIDs());
    }

    @Test
    public void clearingUnticksAnItemScrolledFarDownTheList() throws Exception {
        // Thirty brands are more than fit on screen, so the last row is bound only after
        // scrolling.
        JSONArray items = new JSONArray();
        for (int i = 0; i < 30; i++) {
            items.put(new JSONObject().put("ID", 700 + i).put("Title", "برند " + i));
        }
        JSONObject group = new JSONObject().put("Title", "برند").put("isBrand", true).put("Items", items);
        // The Filters route returns this single brand group in place of the seed data.
        String filters = new JSONObject().put("FiltersResult", new JSONArray().put(group)).toString();
        backend.route("Filters", (rest, body) -> filters);
        list.findViewById(R.id.ln_product_filter).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        ActivityProductFilter filter = Robolectric.buildActivity(ActivityProductFilter.class, intent).setup().get();
        waitFor(() -> filter.findViewById(R.id.ln_filter).getVisibility() == View.VISIBLE && brands(filter).getChildCount() > 0);
        final RecyclerView rows = brands(filter);
        rows.scrollBy(0, 100000);
        waitFor(() -> rows.findViewHolderForAdapterPosition(29) != null);
        rows.findViewHolderForAdapterPosition(29).itemView.findViewById(R.id.animchk_filter).performClick();
        filter.findViewById(R.id.ln_filter_clear).performClick();
        // The wait passes once the row at position 29, brought on screen by the scroll, shows no
        // tick.
        waitFor(() -> !((CheckBox) rows.findViewHolderForAdapterPosition(29).itemView.findViewById(R.id.animchk_filter)).isChecked());
    }

    private ActivityProductFilter openFilter() {
        list.findViewById(R.id.ln_product_filter).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        ActivityProductFilter filter = Robolectric.buildActivity(ActivityProductFilter.class, intent).setup().get();
        // The seed data gives group 101 five brand rows. Waiting for them ensures the tabs and
        // lists are built.
        waitFor(() -> filter.findViewById(R.id.ln_filter).getVisibility() == View.VISIBLE && brands(filter).getChildCount() == 5);
        return filter;
    }

    private static RecyclerView brands(ActivityProductFilter filter) {
        // The first child of ln_rcv_filter is the brand list, matching the first tab.
        return (RecyclerView) ((LinearLayout) filter.findViewById(R.id.ln_rcv_filter)).getChildAt(0);
    }

    /**
     * Taps apply, waits for the screen to finish and hands its result to the list with
     * receiveResult, then returns the ids the list holds.
     */
    private List<Integer> apply(ActivityProductFilter filter) {
        filter.findViewById(R.id.btn_set_filter).performClick();
        waitFor(filter::isFinishing);
        shadowOf(list).receiveResult(filter.getIntent(), Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        return ids();
    }
}
