/*
 * Checks the wallet screens against the backend from BackendTest, mostly after signing in the seed
 * user: the balance, the entry list, and charging by card-to-card or through the gateway page.
 * Helpers wait for the payee list and fill the card-to-card form. Another helper reads the top row
 * of a freshly built invoice list, which is where tests look for the invoice a charge created.
 * Some tests replace a backend route with fixed JSON or stop the backend to reach the error paths.
 * One test calls YaraghService directly to check the balance's long value.
 */
package mivorix.karnaweb.mivorix;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mivorix.karnaweb.mivorix.BllActivity.ActivityChargeWallet;
import mivorix.karnaweb.mivorix.BllActivity.ActivityInvoice;
import mivorix.karnaweb.mivorix.BllActivity.ActivityPayment;
import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;
import mivorix.karnaweb.mivorix.BllActivity.ActivityWallet;
import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.Structure.StructureWallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet: balance and entries, and its charge by card-to-card or through the bank gateway. */
public class WalletTest extends BackendTest {

    /**
     * The suffix the screens append to every amount, so 500000 shows as 500,000 followed by this.
     */
    private static final String CURRENCY = " ریال";

    /** Waits until the charge screen's payee list has come in. */
    private ActivityChargeWallet ready(ActivityChargeWallet charge) {
        // The payee spinner fills from a backend reply, so the form is used only after it has
        // entries.
        final Spinner payee = charge.findViewById(R.id.sp_basket_invoice_deposit);
        waitFor(() -> payee.getAdapter() != null && payee.getAdapter().getCount() > 0);
        return charge;
    }

    private static void type(ActivityChargeWallet charge, int id, String text) {
        ((EditText) charge.findViewById(id)).setText(text);
    }

    /**
     * Opens the date dialog and accepts its default date with the positive button. The main looper
     * is idled after each tap so the dialog shows and the choice reaches the form.
     */
    private static void pickDate(ActivityChargeWallet charge) {
        charge.findViewById(R.id.txt_basket_invoice_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the card-to-card form but for the amount. */
    private static void fillCard2Card(ActivityChargeWallet charge) {
        type(charge, R.id.edt_basket_invoice_bank_name, "ملت");
        type(charge, R.id.edt_basket_invoice_card_number, "6104337812345678");
        type(charge, R.id.edt_basket_invoice_issue_tracking, "778899");
        pickDate(charge);
    }

    /** The texts of the newest invoice in the invoice list. */
    private ArrayList<String> newestInvoice() {
        // Built anew on each call so it fetches the current invoices; the first child is taken as
        // the newest.
        final RecyclerView list = Robolectric.buildActivity(ActivityInvoice.class).setup().get().findViewById(R.id.rcv_invoice);
        waitFor(() -> list.getChildCount() > 0);
        return texts(list.getChildAt(0));
    }

    @Test
    public void balanceEntriesAndCard2CardChargeUnderReview() {
        loginSeedUser();
        ActivityWallet wallet = Robolectric.buildActivity(ActivityWallet.class).setup().get();
        final RecyclerView entries = wallet.findViewById(R.id.rcv_wallet);
        // Waits until the list has rows beyond its first.
        waitFor(() -> entries.getChildCount() > 1);
        // The seed wallet has three entries, and its balance is shown with thousands separators.
        assertEquals(3, entries.getAdapter().getItemCount());
        assertEquals("9,300,000" + CURRENCY, ((TextView) wallet.findViewById(R.id.txt_wallet_all_price)).getText().toString());
        assertTrue(texts(entries.getChildAt(1)).containsAll(Arrays.asList("500,000" + CURRENCY, "1403/12/29", "اعتبار هدیه")));

        wallet.findViewById(R.id.ln_charge_wallet).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        ActivityChargeWallet charge = ready(Robolectric.buildActivity(ActivityChargeWallet.class, next).setup().get());
        // Card-to-card mode, then an amount and the rest of the form; paying finishes the screen
        // with a success toast.
        charge.findViewById(R.id.ln_basket_invoice_card2card).performClick();
        type(charge, R.id.edt_charge_wallet_price, "500000");
        fillCard2Card(charge);
        charge.findViewById(R.id.txt_payment).performClick();
        waitFor(charge::isFinishing);
        waitFor(() -> "پرداخت با موفقیت انجام شد.".equals(ShadowToast.getTextOfLatestToast()));
        ArrayList<String> row = newestInvoice();
        // The charge appears as the newest invoice, under review, for the same amount.
        assertTrue(row.toString(), row.contains("در حال بررسی") && row.contains("500,000" + CURRENCY));
    }

    @Test
    public void scrolledRowsShowTheTypeOfTheirOwnEntry() throws Exception {
        loginSeedUser();
        // Thirty entries, the first fifteen of type 1 and the rest of type 2, served in place of
        // the seed wallet.
        JSONArray entries = new JSONArray();
        for (int i = 0; i < 30; i++) {
            entries.put(new JSONObject().put("InvoiceID", "").put("Date", "1402/09/01").put("Price", "1,000").put("Description", "اعتبار " + i)
                    .put("ExpirationDate", "").put("Type", i < 15 ? 1 : 2).put("isReduction", false));
        }
        String wallet = new JSONObject().put("Remainder_Long", 30000).put("Remainder_Str", "30,000").put("Wallet", entries).toString();
        backend.route("Wallet", (rest, body) -> wallet);
        final RecyclerView rows = Robolectric.buildActivity(ActivityWallet.class).setup().get().findViewById(R.id.rcv_wallet);
        waitFor(() -> rows.getChildCount() > 1);
        rows.scrollBy(0, 100000); // the rows of type 2 reuse the holders of the rows of type 1
        // Position 29 is the last row, so once it is bound the list has reached its end.
        waitFor(() -> rows.findViewHolderForAdapterPosition(29) != null);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Type 1 rows show the deposit label and type 2 rows show nothing. Each row is checked
            // against its own adapter position, so a recycled holder still showing its earlier
            // label fails.
            String type = rows.getChildAdapterPosition(row) < 15 ? "واریز" : "";
            assertEquals(type, ((TextView) row.findViewById(R.id.txt_wallet_type)).getText().toString());
        }
    }

    @Test
    public void onlineChargeGoesThroughTheGatewayAndStaysUnpaid() throws Exception {
        loginSeedUser();
        // The controller is kept to pause and resume the screen after the gateway returns.
        ActivityController<ActivityChargeWallet> controller = Robolectric.buildActivity(ActivityChargeWallet.class).setup();
        ActivityChargeWallet charge = ready(controller.get());
        // The online option sends the charge to ActivityPayment rather than finishing the form.
        charge.findViewById(R.id.ln_basket_invoice_mellat_card).performClick();
        type(charge, R.id.edt_charge_wallet_price, "2000000");
        charge.findViewById(R.id.txt_payment).performClick();
        waitFor(() -> shadowOf(charge).peekNextStartedActivity() != null);
        Intent next = shadowOf(charge).getNextStartedActivity();
        assertEquals(ActivityPayment.class.getName(), next.getComponent().getClassName());

        ActivityPayment payment = Robolectric.buildActivity(ActivityPayment.class, next).setup().get();
        WebView web = payment.findViewById(R.id.webView);
        String gateway = shadowOf(web).getLastLoadedUrl();
        // The WebView loads a page under the backend's Gateway path.
        assertTrue(gateway, gateway.startsWith(backend.baseUrl() + "Gateway/"));
        // The gateway stand-in's page links back to the shop, where the app asks for the result.
        String page = new Scanner(new URL(gateway).openStream(), "UTF-8").useDelimiter("\\A").next();
        Matcher back = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, back.find());
        // Reports that link as loaded, as the WebView would after the user follows it. The payment
        // screen then finishes with a failure toast.
        shadowOf(web).getWebViewClient().onPageFinished(web, back.group(1));
        waitFor(payment::isFinishing);
        waitFor(() -> "پرداخت انجام نشد!".equals(ShadowToast.getTextOfLatestToast()));

        // After a pause and resume, the charge form shows the failure message and stays open.
        controller.pause().resume();
        waitFor(() -> texts(charge.findViewById(android.R.id.content)).contains("پرداخت انجام نشد!"));
        assertFalse(charge.isFinishing());
        ArrayList<String> row = newestInvoice();
        // The gateway charge left an unpaid invoice for its amount.
        assertTrue(row.toString(), row.contains("پرداخت نشده") && row.contains("2,000,000" + CURRENCY));
    }

    @Test
    public void shortAmountOrMissingFieldIsRefused() {
        loginSeedUser();
        ActivityChargeWallet charge = ready(Robolectric.buildActivity(ActivityChargeWallet.class).setup().get());
        EditText price = charge.findViewById(R.id.edt_charge_wallet_price);
        EditText bank = charge.findViewById(R.id.edt_basket_invoice_bank_name);
        View pay = charge.findViewById(R.id.txt_payment);

        // Online, below 1,000.
        charge.findViewById(R.id.ln_basket_invoice_mellat_card).performClick();
        // 999 is refused on the amount field while the online option is chosen.
        price.setText("999");
        pay.performClick();
        assertNotNull(price.getError());

        // Card to card: a full form but a short amount, then a fit amount but no bank name.
        charge.findViewById(R.id.ln_basket_invoice_card2card).performClick();
        // Cleared so the next assertion sees only a new error.
        price.setError(null);
        type(charge, R.id.edt_basket_invoice_card_number, "6104337812345678");
        type(charge, R.id.edt_basket_invoice_issue_tracking, "778899");
        bank.setText("ملت");
        pickDate(charge);
        // With the leading zero this is still 999, below 1,000, so it is refused too.
        price.setText("0999");
        pay.performClick();
        assertNotNull(price.getError());
        price.setText("500000");
        // With a valid amount, the empty bank name is what gets refused.
        price.setError(null);
        bank.setText("");
        pay.performClick();
        assertNotNull(bank.getError());

        // A second of looper time gives any request room to start, yet none does. The pay button
        // is back, and the newest invoice is still the seeded one rather than a new charge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertTrue(shadowOf(charge).peekNextStartedActivity() == null && !charge.isFinishing());
        assertEquals("[5004 #, در حال بررسی, تاریخ:, 1402/11/02, مبلغ:, 2,000,000 ریال]", newestInvoice().toString());
    }

    @Test
    public void tenDigitChargeGoesOnlineAndCard2CardWithoutPayeeListIsRefused() {
        loginSeedUser();
        // The payee list comes back empty.
        backend.route("Groups", (r, b) -> "{\"GroupsResult\":[]}");
        ActivityChargeWallet charge = Robolectric.buildActivity(ActivityChargeWallet.class).setup().get();
        View pay = charge.findViewById(R.id.txt_payment);
        // 5,000,000,000 is above the int maximum of 2,147,483,647; the invoice checked at the end
        // shows the amount kept whole.
        type(charge, R.id.edt_charge_wallet_price, "5000000000");

        // Card to card with every field filled, but no payee to send.
        charge.findViewById(R.id.ln_basket_invoice_card2card).performClick();
        fillCard2Card(charge);
        // With no payee to send, an error message shows on the form and the form stays open.
        pay.performClick();
        waitFor(() -> texts(charge.findViewById(android.R.id.content)).contains("خطا در دریافت اطلاعات!"));
        assertFalse(charge.isFinishing());

        charge.findViewById(R.id.ln_basket_invoice_mellat_card).performClick();
        // The online option needs no payee, so the same amount goes to the gateway.
        pay.performClick();
        waitFor(() -> shadowOf(charge).peekNextStartedActivity() != null);
        ArrayList<String> row = newestInvoice();
        // The unpaid invoice carries all ten digits of the amount.
        assertTrue(row.toString(), row.contains("پرداخت نشده") && row.contains("5,000,000,000" + CURRENCY));
    }

    @Test
    public void card2CardWithTheServerGoneBringsThePayButtonBack() {
        loginSeedUser();
        ActivityChargeWallet charge = ready(Robolectric.buildActivity(ActivityChargeWallet.class).setup().get());
        View pay = charge.findViewById(R.id.txt_payment);
        charge.findViewById(R.id.ln_basket_invoice_card2card).performClick();
        type(charge, R.id.edt_charge_wallet_price, "500000");
        fillCard2Card(charge);
        // Stopped after the form is ready, so only the pay request fails.
        backend.stop();
        pay.performClick();
        // The no-server dialog flag in G is set, and the pay button is shown again.
        waitFor(() -> G.isDialogAccessServerShow && pay.getVisibility() == View.VISIBLE);
        assertFalse(charge.isFinishing());
    }

    @Test
    public void remainderBeyondTheIntRangeIsKept() {
        loginSeedUser();
        // A balance above the int range, served with an empty entry list.
        backend.route("Wallet", (rest, body) -> "{\"Remainder_Long\":5000000000,\"Remainder_Str\":\"5,000,000,000\",\"Wallet\":[]}");
        // A one-element array, so the callback lambda can store its result.
        final StructureWallet[] wallet = new StructureWallet[1];
        // Calls the service directly with the signed-in query map; the callback's third argument
        // is the parsed wallet.
        YaraghService.getWallet(ActivityEnhance.getQueryMapInfo(), (hasInternet, isEmpty, result) -> wallet[0] = result);
        waitFor(() -> wallet[0] != null);
        // The long field holds 5,000,000,000 unchanged.
        assertEquals(5000000000L, wallet[0].getRemainder_Long());
    }
}
