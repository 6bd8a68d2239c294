/*
 * Robolectric tests of the third basket screen against the backend seeded by BackendTest, one for
 * each way to pay: wallet, card to card, the online gateway, and card to card with no payee list.
 * openStep3 keeps the controller in step3 so that a test can pause the screen and later restart
 * it, which is how returns from other screens are played. Most outcomes are read back as shown
 * texts or toasts, and paid or recorded invoices are opened on the invoice detail screen.
 */
package mivorix.karnaweb.mivorix;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import mivorix.karnaweb.mivorix.BllActivity.ActivityBasketInvoice;
import mivorix.karnaweb.mivorix.BllActivity.ActivityBasketProductList;
import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;
import mivorix.karnaweb.mivorix.BllActivity.ActivityInvoiceDetail;
import mivorix.karnaweb.mivorix.BllActivity.ActivityPayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Basket step 3: paying from the wallet, card to card and through the gateway stand-in. */
@Config(qualifiers = "w360dp-h900dp")
public class BasketStep3Test extends BackendTest {

    /**
     * Set by openStep3 and used to pause, stop and restart the same screen.
     */
    private ActivityController<ActivityBasketInvoice> step3;

    private ActivityBasketInvoice openStep3(String finalPrice) {
        step3 = Robolectric.buildActivity(ActivityBasketInvoice.class).setup();
        // The final price being shown means the step-3 answer has been bound.
        waitFor(() -> shown(R.id.txt_basket_invoice_finall_price_main).equals(finalPrice));
        return step3.get();
    }

    private static String shown(int id) {
        return ((TextView) G.currentActivity.findViewById(id)).getText().toString();
    }

    /**
     * True when any shown TextView on the screen has exactly this text.
     */
    private static boolean says(ActivityBasketInvoice screen, String text) {
        return texts(screen.getWindow().getDecorView()).contains(text);
    }

    @Test
    public void walletPaysAllAndOpensInvoiceOrSaysItIsShort() throws Exception {
        loginSeedUser();
        send("Basket_Remove", ActivityEnhance.getQueryMapBasketUpdateCount(7003, 0));
        ActivityController<ActivityBasketProductList> step1 = Robolectric.buildActivity(ActivityBasketProductList.class).setup();
        waitFor(() -> shown(R.id.txt_payment).equals("600,000 ریال"));
        // Step 1 is stopped, not finished, so a later restart() runs its return path.
        step1.pause().stop();
        ActivityBasketInvoice screen = openStep3("600,000 ریال");
        screen.findViewById(R.id.ln_basket_invoice_payment_wallet).performClick();
        View pay = screen.findViewById(R.id.txt_payment);
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertEquals("600,000 ریال", shown(R.id.txt_basket_invoice_payment_wallet_price));
        // The wallet covers the whole 600,000, so nothing is left to pay by card.
        assertEquals("0 ریال", shown(R.id.txt_basket_invoice_payment_card_price));

        // The basket grew elsewhere past the wallet: the payment is refused and the screen says so.
        send("Basket_UpdateCount", ActivityEnhance.getQueryMapBasketUpdateCount(7004, 40));
        pay.performClick();
        // The payment button stays visible so the user can try again.
        waitFor(() -> says(screen, "موجودی کیف پول کافی نیست!") && pay.getVisibility() == View.VISIBLE);
        assertFalse(screen.isFinishing());

        // Back to two covers, 600,000, which the wallet covers.
        send("Basket_UpdateCount", ActivityEnhance.getQueryMapBasketUpdateCount(7004, 2));
        pay.performClick();
        waitFor(screen::isFinishing);
        waitFor(() -> "پرداخت با موفقیت انجام شد.".equals(ShadowToast.getTextOfLatestToast()));

        // Back on step 1 the paid basket opens as an invoice.
        step1.restart().resume();
        Intent invoice = shadowOf(step1.get()).getNextStartedActivity();
        assertEquals(ActivityInvoiceDetail.class.getName(), invoice.getComponent().getClassName());
        assertEquals(5005, invoice.getIntExtra(G.ID, -1));
        ActivityInvoiceDetail detail = Robolectric.buildActivity(ActivityInvoiceDetail.class, invoice).setup().get();
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("پرداخت شده"));
    }

    @Test
    public void cardToCardRecordsPaymentUnderReviewAndRefusesMissingData() {
        loginSeedUser();
        ActivityBasketInvoice screen = openStep3("19,100,000 ریال");
        screen.findViewById(R.id.ln_basket_invoice_payment_card).performClick();
        screen.findViewById(R.id.ln_basket_invoice_card2card).performClick();
        EditText bank = screen.findViewById(R.id.edt_basket_invoice_bank_name);
        EditText tracking = screen.findViewById(R.id.edt_basket_invoice_issue_tracking);
        ((EditText) screen.findViewById(R.id.edt_basket_invoice_card_number)).setText("6037991812345678");
        View pay = screen.findViewById(R.id.txt_payment);

        // Neither bank name, tracking code nor date: refused, each said.
        pay.performClick();
        assertNotNull(bank.getError());
        assertNotNull(tracking.getError());
        waitFor(() -> says(screen, "لطفا تاریخ پرداخت را مشخص کنید!"));

        bank.setText("ملت");
        tracking.setText("778899");
        // The date field opens a picker dialog, and its positive button accepts the date the
        // picker opened with.
        screen.findViewById(R.id.txt_basket_invoice_date).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown(R.id.txt_basket_invoice_date).length() > 0);
        String date = shown(R.id.txt_basket_invoice_date);
        // The date text must be four digits starting with 13 or 14, then a two-digit month and
        // day, separated by slashes.
        assertTrue(date, date.matches("1[34]\\d\\d/\\d\\d/\\d\\d"));
        pay.performClick();
        waitFor(screen::isFinishing);

        // ActivityEnhance.InvoiceId still holds the invoice just paid, so it selects the detail to
        // open.
        ActivityInvoiceDetail detail = Robolectric.buildActivity(ActivityInvoiceDetail.class,
                new Intent().putExtra(G.ID, ActivityEnhance.InvoiceId)).setup().get();
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("در حال بررسی"));
        // The detail screen shows the tracking code, date and bank name as they were entered.
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("778899", date, "ملت")));
    }

    @Test
    public void onlinePaymentOpensGatewayWhichAnswersUnpaid() throws Exception {
        loginSeedUser();
        ActivityBasketInvoice screen = openStep3("19,100,000 ریال");
        screen.findViewById(R.id.ln_basket_invoice_payment_card).performClick();
        screen.findViewById(R.id.ln_basket_invoice_mellat_card).performClick();
        screen.findViewById(R.id.txt_payment).performClick();
        // peekNextStartedActivity waits without consuming the intent; getNextStartedActivity then
        // takes it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent gateway = shadowOf(screen).getNextStartedActivity();
        // The gateway intent carries the backend's page for invoice 5005 in its Url extra.
        assertEquals(backend.baseUrl() + "Gateway/5005", gateway.getStringExtra("Url"));
        // Step 3 goes into the background, as it would behind the payment screen.
        step3.pause().stop();

        ActivityPayment payment = Robolectric.buildActivity(ActivityPayment.class, gateway).setup().get();
        WebView web = payment.findViewById(R.id.webView);
        assertEquals(gateway.getStringExtra("Url"), shadowOf(web).getLastLoadedUrl());
        // The stand-in page sends the browser back to the shop, as the bank does.
        String back = backend.baseUrl() + "Payment/Payment_M.aspx?InvoiceID=5005";
        assertTrue(send("Gateway/5005", null).contains(back));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back);
        shadowOf(web).getWebViewClient().onPageFinished(web, back);
        // An unpaid answer closes the payment screen with a toast.
        waitFor(() -> payment.isFinishing() && "پرداخت انجام نشد!".equals(ShadowToast.getTextOfLatestToast()));

        // Back on step 3 the same failure is shown, and the screen stays open so the user can try
        // again.
        step3.restart().resume();
        waitFor(() -> says(screen, "پرداخت انجام نشد!"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void cardToCardWithoutPayeeListIsRefused() {
        loginSeedUser();
        // An empty group answer; the test expects the card payment to be refused with a fetch
        // error.
        backend.route("Groups", (r, b) -> "{\"GroupsResult\":[]}");
        ActivityBasketInvoice screen = openStep3("19,100,000 ریال");
        screen.findViewById(R.id.ln_basket_invoice_payment_card).performClick();
        screen.findViewById(R.id.ln_basket_invoice_card2card).performClick();
        ((EditText) screen.findViewById(R.id.edt_basket_invoice_bank_name)).setText("ملت");
        ((EditText) screen.findViewById(R.id.edt_basket_invoice_card_number)).setText("6037991812345678");
        ((EditText) screen.findViewById(R.id.edt_basket_invoice_issue_tracking)).setText("778899");
        screen.findViewById(R.id.txt_basket_invoice_date).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown(R.id.txt_basket_invoice_date).length() > 0);

        screen.findViewById(R.id.txt_payment).performClick();
        // The refusal is shown as text, and the screen stays open.
        waitFor(() -> says(screen, "خطا در دریافت اطلاعات!"));
        assertFalse(screen.isFinishing());
    }
}
