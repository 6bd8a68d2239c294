/*
 * Drives the invoice screens against the backend inherited from BackendTest. After logging in the
 * seeded user, it checks the first row of the invoice list, then scrolls to the last row and
 * clicks it. The captured intent is fed into the detail screen, and the single line's title is
 * clicked to check the product screen it would start. Each screen is built from the intent the
 * screen before it started, so the steps can only run in this order.
 */
package mivorix.karnaweb.mivorix;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import mivorix.karnaweb.mivorix.BllActivity.ActivityInvoice;
import mivorix.karnaweb.mivorix.BllActivity.ActivityInvoiceDetail;
import mivorix.karnaweb.mivorix.BllActivity.ActivityProductDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's invoices: the list, one invoice's detail, and a line opening its product. */
public class InvoiceTest extends BackendTest {

    /**
     * Suffix added to every expected amount; the leading space is part of the displayed text.
     */
    private static final String CURRENCY = " ریال";

    @Test
    public void listOpensDetailAndLineOpensProduct() {
        loginSeedUser();
        ActivityInvoice invoices = Robolectric.buildActivity(ActivityInvoice.class).setup().get();
        final RecyclerView list = invoices.findViewById(R.id.rcv_invoice);
        // Rows arrive asynchronously from the backend, so the item count is checked only once at
        // least one child has been laid out.
        waitFor(() -> list.getChildCount() > 0);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("5004 #", "در حال بررسی", "تاریخ:", "1402/11/02", "مبلغ:", "2,000,000" + CURRENCY),
                texts(list.getChildAt(0)));

        // The oldest invoice, a purchase paid card to card and received.
        list.scrollToPosition(3);
        // After the scroll, the last laid-out child is the bottom row. The wait ends once that row
        // holds invoice 5001's number, so the click below lands on that row and not on a recycled
        // one.
        waitFor(() -> texts(list.getChildAt(list.getChildCount() - 1)).contains("5001 #"));
        ArrayList<String> row = texts(list.getChildAt(list.getChildCount() - 1));
        assertTrue(row.toString(), row.containsAll(Arrays.asList("پرداخت شده", "1402/09/14", "6,280,000" + CURRENCY, "دریافت شده")));
        list.getChildAt(list.getChildCount() - 1).performClick();
        Intent next = shadowOf(invoices).getNextStartedActivity();
        // The clicked row passes its invoice number as the G.ID extra; -1 would mean the extra is
        // missing.
        assertEquals(5001, next.getIntExtra(G.ID, -1));

        // The captured intent, not a new one, starts the detail screen, so the screen loads
        // invoice 5001.
        ActivityInvoiceDetail detail = Robolectric.buildActivity(ActivityInvoiceDetail.class, next).setup().get();
        final RecyclerView lines = detail.findViewById(R.id.rcv_invoice_detail);
        // Invoice 5001 is expected to have exactly one line; the texts below are read once that
        // line is laid out.
        waitFor(() -> lines.getChildCount() == 1);
        ArrayList<String> shown = texts(detail.findViewById(R.id.ln_invoice_detail));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("گوشی نوکیا G22", "6,100,000" + CURRENCY,
                "تهران، خیابان ولیعصر، کوچه بهار، پلاک ۱۲", "1416753944", "09121234567",
                "ملت", "6104337812345678", "745812", "6,280,000" + CURRENCY)));

        // Only the line's title view is clicked; it must start the product screen with product id
        // 2021.
        lines.getChildAt(0).findViewById(R.id.txt_product_basket_title).performClick();
        Intent product = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityProductDetail.class.getName(), product.getComponent().getClassName());
        assertEquals(2021, product.getIntExtra(G.ID, -1));
    }
}
