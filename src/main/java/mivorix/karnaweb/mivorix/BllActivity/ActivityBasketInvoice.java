/*
 * Shows the invoice for the current basket and takes its payment, either from a card, from the
 * wallet, or from both. getBasketInvoice fills structureBasketInvoice from YaraghService. The
 * click handlers then set the flags Wallet, Bank and AllCard2Card, and
 * FinallPriceTheBigerWalletPrice comes from the invoice. CheckActionPayment turns those flags into
 * a payment ID, and Payment sends it to one of five methods. Those methods either post a form
 * through DoPayment or call DoPaymentOnline with the amounts split between wallet and card. On a
 * Success reply the invoice ID and EndPayment are recorded, the last circleViews entry is removed
 * and the activity finishes.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog;
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.Controler.WebRequestCore;
import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureBasketInvoice;
import mivorix.karnaweb.mivorix.Structure.StructureGroup;
import mivorix.karnaweb.mivorix.Structure.StructurePaymentCard;

/**
 * Runs on top of ActivityEnhance, which supplies isBasket, isBrowserOpen, InvoiceId, EndPayment,
 * circleViews, dialog and the request helpers used below.
 */
public class ActivityBasketInvoice extends ActivityEnhance implements DatePickerDialog.OnDateSetListener {

    Activity activity;

    LinearLayout lnBasketInvoiceMain, lnPaymentCard, lnPaymentWallet, lnCardToCard, lnMellatCard, lnContentCardToCard, lnWalletPriceMain,
            lnPaymentValue, lnSteper;
    TextView txtCardPrice, txtWalletPrice, txtBasketInvoiceDate, txtWalletPriceMain, txtFinallPriceMain, txtPayment;
    EditText edtBasketIinvoiceDescription, edtBasketIinvoiceBankName, edtBasketIinvoiceCardNumber, edt_basketInvoiceIssueTracking;
    AVLoadingIndicatorView aviBasketInvoice, aviBasketInvoicePayment;
    View paymentLayout;

    Spinner spPaymentTo;

    private static final String DATEPICKER = "DatePickerDialog";

    /**
     * Replaced by the server result in getBasketInvoice. Until that arrives, the price getters
     * read this empty instance.
     */
    StructureBasketInvoice structureBasketInvoice = new StructureBasketInvoice();
    /**
     * Filled by the setAdapterspPaymentTo callback. strPaymentTo holds the titles the spinner
     * shows, in the same order as structurePaymentTo.
     */
    ArrayList<StructureGroup> structurePaymentTo = new ArrayList<>();
    ArrayList<String> strPaymentTo = new ArrayList<>();

    /**
     * These are two separate ID sets. MELLATCARD and CARD2CARD (0, 1) are the cases in
     * PaymentAction. The PAYMENT* values go to PaymentLayoutGenerate and Payment. MELLATCARD and
     * PAYMENTCARD are both 0, so an ID from one set must not be passed to the other set's method.
     */
    private final int MELLATCARD = 0, CARD2CARD = 1, PAYMENTCARD = 0, PAYMENAllWALLET = 1, PAYMENTCard2CardAndWALLET = 2,
            PAYMENTCardAndWALLET = 3, PAYMENTCARD2Card = 4, RESETVIEW = -1;

    /**
     * Payment date in the form built by onDateSet. validate treats the empty value as no date
     * picked.
     */
    String Date = "";

    boolean WalletHasMony = true;
    long WalletPrice = 0;

    /**
     * Stays true unless the wallet balance is strictly greater than the final price. With wallet
     * 100,000 and price 100,000 it stays true, the card share is 0, and a card method must still
     * be picked.
     */
    boolean FinallPriceTheBigerWalletPrice = true;

    final int WrongData = 0;
    final int Error = 1;
    final int WalletNotEnough = 2;
    final int Success = 3;

    /**
     * Wallet is true while the wallet is the chosen source. Bank is true for the gateway and false
     * for card-to-card. AllCard2Card is set by PaymentAction, and CheckActionPayment reads all
     * three.
     */
    private boolean Wallet = false;
    private boolean AllCard2Card = true;
    private boolean Bank = false;

    /**
     * Passed as the wallet charge in every card request. Nothing in this class changes it from 0.
     */
    long walletCharge = 0;

    /**
     * On return to the screen, an open browser payment is reviewed first. If the basket flag has
     * been cleared, the screen is closed and its circleViews entry is dropped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isBrowserOpen) {
            ReviewPayment(InvoiceId, aviBasketInvoice, lnBasketInvoiceMain);
        }

        BasketCount();

        // Any exception while finishing is only printed, so onResume still completes.
        try {
            if (!isBasket) {
                G.currentActivity.finish();
                circleViews.remove(circleViews.size() - 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * setUpViewIds must run before the listeners and the async callbacks below, since they all use
     * the view fields it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basket_invoice);
        activity = this;
        setupActionBar();

        setUpViewIds();
        // Starts the invoice request. Its reply arrives later and updates the prices and the
        // wallet option through G.handler.
        getBasketInvoice();

        // Loads the payee list for the card-to-card spinner. validate checks that it came, as the
        // card-to-card methods read the selected item.
        setAdapterspPaymentTo(1012);

        // Starting state: only the step bar is visible. The receipt form, the price split and the
        // card method choices stay hidden until a payment source is picked.
        lnSteper.setVisibility(View.VISIBLE);
        lnContentCardToCard.setVisibility(View.GONE);
        lnPaymentValue.setVisibility(View.GONE);
        paymentLayout.setVisibility(View.GONE);

        // Opens a Persian date picker set to today. The picked date comes back through onDateSet.
        txtBasketInvoiceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersianCalendar now = new PersianCalendar();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        ActivityBasketInvoice.this,
                        now.getPersianYear(),
                        now.getPersianMonth(),
                        now.getPersianDay()
                );
                datePickerDialog.show(getFragmentManager(), DATEPICKER);
            }
        });

        lnMellatCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks the gateway, so CheckActionPayment picks the card-and-wallet online path
                // when the wallet is also in use.
                Bank = true;

                if (!Wallet) {
                    txtCardPrice.setText(structureBasketInvoice.getFinalPrice_Str() + " " + activity.getString(R.string.currency));
                    txtWalletPrice.setText("0 " + activity.getString(R.string.currency));
                } else {
                    // Card share of a split payment, for example a price of 100,000 with a wallet
                    // of 30,000 leaves 70,000 on the card.
                    long cardPrice = structureBasketInvoice.getFinalPrice_Long() - structureBasketInvoice.getWallet_Long();

                    txtCardPrice.setText(cardPrice+ " " + activity.getString(R.string.currency));
                    txtWalletPrice.setText(structureBasketInvoice.getWallet_Str() + " " + activity.getString(R.string.currency));
                }

                lnPaymentValue.setVisibility(View.VISIBLE);
                PaymentAction(MELLATCARD);
            }
        });

        lnCardToCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks card-to-card, so a wallet split goes to PaymentWithCard2CardAndWallet.
                Bank = false;

                if (!Wallet) {
                    txtCardPrice.setText(structureBasketInvoice.getFinalPrice_Str() + " " + activity.getString(R.string.currency));
                    txtWalletPrice.setText("0 " + activity.getString(R.string.currency));
                } else {
                    long cardPrice = structureBasketInvoice.getFinalPrice_Long() - structureBasketInvoice.getWallet_Long();

                    txtCardPrice.setText(cardPrice + " " + activity.getString(R.string.currency));
                    txtWalletPrice.setText(structureBasketInvoice.getWallet_Str() + " " + activity.getString(R.string.currency));
                }

                lnPaymentValue.setVisibility(View.VISIBLE);
                PaymentAction(CARD2CARD);
            }
        });

        // Choosing card only drops any wallet share. PaymentLayoutGenerate then shows the card
        // method choices.
        lnPaymentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnPaymentValue.setVisibility(View.GONE);
                PaymentLayoutGenerate(PAYMENTCARD);
            }
        });

        // Shown only when the invoice has a positive wallet balance, as set in getBasketInvoice.
        lnPaymentWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentLayoutGenerate(PAYMENAllWALLET);
            }
        });

        // The pay button is visible only after PaymentAction, or when the wallet covers the whole
        // price.
        txtPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CheckActionPayment();

            }
        });
    }

    /**
     * Marks the chosen card method and shows the pay button. MELLATCARD is the gateway, CARD2CARD
     * is card-to-card, and only CARD2CARD shows the receipt form.
     */
    private void PaymentAction(int ID) {
        txtPayment.setVisibility(View.VISIBLE);
        switch (ID) {
            // Clears both card method selections and hides the receipt form.
            case RESETVIEW:
                AllCard2Card = false;

                lnCardToCard.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_border));
                lnMellatCard.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_border));
                lnContentCardToCard.setVisibility(View.GONE);

                break;
            case MELLATCARD:

                AllCard2Card = false;
                lnMellatCard.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_select_border));
                lnCardToCard.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_border));
                lnContentCardToCard.setVisibility(View.GONE);
                lnPaymentValue.setVisibility(View.VISIBLE);

                break;
            case CARD2CARD:

                AllCard2Card = true;
                lnCardToCard.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_select_border));
                lnMellatCard.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_border));
                lnContentCardToCard.setVisibility(View.VISIBLE);
                lnPaymentValue.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * Every change of payment source hides the pay button and clears any card method selection.
     * The user must pick a card method again before paying, unless the wallet covers the whole
     * price: then there is no card method to pick and the pay button shows at once.
     */
    private void PaymentLayoutGenerate(int ID) {

        txtPayment.setVisibility(View.GONE);
        lnContentCardToCard.setVisibility(View.GONE);

        lnCardToCard.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_border));
        lnMellatCard.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_border));

        switch (ID) {
            case PAYMENTCARD:

                // Card only: Wallet becomes false, so CheckActionPayment takes its non-wallet
                // branch, and the wallet share shown is reset.
                WalletPrice = 0;
                Wallet = false;

                lnPaymentCard.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_select_border));
                lnPaymentWallet.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_border));
                paymentLayout.setVisibility(View.VISIBLE);
                lnPaymentValue.setVisibility(View.GONE);

                break;
            case PAYMENAllWALLET:

                Wallet = true;

                lnPaymentWallet.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_select_border));
                lnPaymentCard.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_border));

                // Wallet smaller than or equal to the price, for example a price of 100,000 with a
                // wallet of 30,000: the card pays 70,000 and a card method must still be chosen.
                if (FinallPriceTheBigerWalletPrice) {
                    WalletPrice = structureBasketInvoice.getWallet_Long();
                    paymentLayout.setVisibility(View.VISIBLE);
                    lnPaymentValue.setVisibility(View.VISIBLE);

                    long cardPrice = structureBasketInvoice.getFinalPrice_Long() - structureBasketInvoice.getWallet_Long();

                    txtCardPrice.setText(cardPrice + " " + activity.getString(R.string.currency));
                    txtWalletPrice.setText(structureBasketInvoice.getWallet_Str() + " " + activity.getString(R.string.currency));

                } else {
                    // Wallet larger than the price, for example a price of 100,000 with a wallet
                    // of 150,000: the wallet pays 100,000 and the card pays 0. The card choices
                    // are hidden and the pay button shows at once.
                    WalletPrice = structureBasketInvoice.getFinalPrice_Long();

                    txtWalletPrice.setText(structureBasketInvoice.getFinalPrice_Str() + " " + activity.getString(R.string.currency));
                    txtCardPrice.setText("0 " + activity.getString(R.string.currency));

                    paymentLayout.setVisibility(View.GONE);
                    lnPaymentValue.setVisibility(View.VISIBLE);
                    txtPayment.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    /**
     * Asks for the invoice and applies it on the main handler. On a failed response nothing here
     * changes, so the loading indicator stays and structureBasketInvoice stays empty.
     */
    private void getBasketInvoice() {
        YaraghService.getBasketInvoice(getQueryMapInfo(), new YaraghService.OnResponseBasketInvoice() {
            @Override
            public void OnResponseBasketInvoice(boolean response, StructureBasketInvoice result) {

                G.handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (response) {

                            lnBasketInvoiceMain.setVisibility(View.VISIBLE);
                            aviBasketInvoice.setVisibility(View.GONE);
                            structureBasketInvoice = result;
                            // A zero or negative balance hides the wallet option entirely, so
                            // Wallet can never become true for this invoice.
                            if (result.getWallet_Long() <= 0) {
                                lnWalletPriceMain.setVisibility(View.GONE);
                                WalletHasMony = false;

                                lnPaymentWallet.setVisibility(View.GONE);
                            } else {

                                lnPaymentWallet.setVisibility(View.VISIBLE);

                                // Strictly greater only. An equal balance keeps the flag true, so
                                // the wallet still counts as a partial share.
                                if (result.getWallet_Long() > result.getFinalPrice_Long())
                                    FinallPriceTheBigerWalletPrice = false;
                            }
                            txtFinallPriceMain.setText(result.getFinalPrice_Str() + " " + activity.getString(R.string.currency));
                            txtWalletPriceMain.setText(result.getWallet_Str() + " " + activity.getString(R.string.currency));

                            // Until a source is picked, the split texts show the full price for
                            // the card and the whole balance for the wallet.
                            txtCardPrice.setText(result.getFinalPrice_Str() + " " + activity.getString(R.string.currency));
                            txtWalletPrice.setText(result.getWallet_Str() + " " + activity.getString(R.string.currency));
                        }

                    }
                });
            }
        });
    }

    /**
     * Maps the chosen flags to a payment ID. For example, Wallet on with a partial balance and the
     * gateway picked gives PAYMENTCardAndWALLET. Wallet off with card-to-card gives
     * PAYMENTCARD2Card.
     */
    private void CheckActionPayment() {

        if (Wallet) {
            if (FinallPriceTheBigerWalletPrice) {

                if (Bank) {
                    Payment(PAYMENTCardAndWALLET);
                } else {

                    Payment(PAYMENTCard2CardAndWALLET);
                }
            } else {
                Payment(PAYMENAllWALLET);
            }
        } else {
            if (AllCard2Card) {
                Payment(PAYMENTCARD2Card);
            } else {
                Payment(PAYMENTCARD);
            }
        }
    }

    /**
     * Takes only the PAYMENT* IDs. Each one runs exactly one of the five payment methods, and any
     * other value does nothing.
     */
    private void Payment(int ID) {
        switch (ID) {
            case PAYMENTCARD:
                PaymentJustCard();
                break;

            case PAYMENAllWALLET:
                PaymentJustWallet();
                break;

            case PAYMENTCard2CardAndWALLET:
                PaymentWithCard2CardAndWallet();
                break;

            case PAYMENTCardAndWALLET:
                PaymentWithCardAndWallet();
                break;

            case PAYMENTCARD2Card:
                PaymentJustCard2Card();
                break;
        }
    }

    /**
     * Sends only the invoice ID. The wallet amount is left for the server to apply.
     */
    private void PaymentJustWallet() {
        DoPayment("Payment_AllFromWallet", getQueryMapInfoWhithId(structureBasketInvoice.getInvoiceID()), false);
    }


    private void PaymentJustCard() {

        // Gateway with no wallet: the wallet amount is 0 and the whole final price goes on the
        // card.
        DoPaymentOnline(getQueryMapPaymentBank(structureBasketInvoice.getInvoiceID(), 0,
                structureBasketInvoice.getFinalPrice_Long(), walletCharge), aviBasketInvoice, lnBasketInvoiceMain);
    }

    private void PaymentJustCard2Card() {

        // Nothing is sent when validate fails. Its field errors and snackbar messages tell the
        // user what to fix.
        if (validate()) {
            StructurePaymentCard paymentCard = new StructurePaymentCard();
            paymentCard.setTrackingCode(edt_basketInvoiceIssueTracking.getText().toString());
            paymentCard.setBankName(edtBasketIinvoiceBankName.getText().toString());
            // Date is the value built by onDateSet, which validate has confirmed was picked.
            paymentCard.setDate(Date);
            paymentCard.setDescription("" + edtBasketIinvoiceDescription.getText().toString());
            paymentCard.setCardNo(edtBasketIinvoiceCardNumber.getText().toString());
            // Relies on the payee list from setAdapterspPaymentTo, which validate has checked.
            paymentCard.setPayedTo(spPaymentTo.getSelectedItem().toString());

            // Card-to-card with no wallet: the wallet amount is 0 and the full final price goes
            // through the transfer.
            DoPayment("Payment_Card2Card", getQueryMapPaymentCard2Card(structureBasketInvoice.getInvoiceID(), 0,
                    structureBasketInvoice.getFinalPrice_Long(), walletCharge, paymentCard), false);
        }
        G.mToast("پرداخت کارت به کارت",G.LONGTIME);
    }

    private void PaymentWithCard2CardAndWallet() {

        if (validate()) {
            StructurePaymentCard paymentCard = new StructurePaymentCard();
            paymentCard.setTrackingCode(edt_basketInvoiceIssueTracking.getText().toString());
            paymentCard.setBankName(edtBasketIinvoiceBankName.getText().toString());
            paymentCard.setDate(Date);
            paymentCard.setDescription("" + edtBasketIinvoiceDescription.getText().toString());
            paymentCard.setCardNo(edtBasketIinvoiceCardNumber.getText().toString());
            paymentCard.setPayedTo(spPaymentTo.getSelectedItem().toString());

            // For example, a price of 100,000 with a wallet of 30,000 sends 30,000 as the wallet
            // amount and 70,000 as the card amount.
            long cardPrice = structureBasketInvoice.getFinalPrice_Long() - structureBasketInvoice.getWallet_Long();
            DoPayment("Payment_Card2Card",getQueryMapPaymentCard2Card(structureBasketInvoice.getInvoiceID(),
                    structureBasketInvoice.getWallet_Long(), cardPrice, walletCharge, paymentCard), false);
        }
    }

    private void PaymentWithCardAndWallet() {

        // Same split as the card-to-card case, but sent to the online gateway instead of the
        // card-to-card form.
        long cardPrice = structureBasketInvoice.getFinalPrice_Long() - structureBasketInvoice.getWallet_Long();

        DoPaymentOnline(getQueryMapPaymentBank(structureBasketInvoice.getInvoiceID(), structureBasketInvoice.getWallet_Long(),
                cardPrice, walletCharge), aviBasketInvoice, lnBasketInvoiceMain);
    }

    /**
     * The background task only starts the getGroup request and returns. The spinner is filled
     * later in the callback, on the main handler.
     */
    public void setAdapterspPaymentTo(final int ID) {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                YaraghService.getGroup(ID, new YaraghService.OnResponseGetGroup() {
                    @Override
                    public void OnResponseGetGroup(boolean response, final ArrayList<StructureGroup> result) {

                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (response) {

                                    // Keeps the full group list. The loop below appends titles to
                                    // strPaymentTo without clearing it first, so each successful
                                    // call adds more entries.
                                    structurePaymentTo = result;

                                    for (int i = 0; i < result.size(); i++) {
                                        strPaymentTo.add(result.get(i).getTitle().toString());
                                    }

                                    // Uses the app's own spinner layouts for the closed view and
                                    // the drop-down.
                                    ArrayAdapter arrayAdapter = new ArrayAdapter(activity, R.layout.spinner_text, strPaymentTo);

                                    arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
                                    spPaymentTo.setAdapter(arrayAdapter);
                                }
                            }
                        });

                    }
                });
                return null;
            }
        };

        asyncTask.execute();
    }

    /**
     * Returns true when the card-to-card form is valid. Every check runs, rather than stopping at
     * the first failure, so all field errors show at once. Bank name and tracking code need at
     * least 3 characters, the card number may have at most 16, a date must be picked and a payee
     * must be there to pick.
     */
    public boolean validate() {

        boolean BankName = true, Traking = true, CardNumber = true, Adapter = true;

        if (edtBasketIinvoiceBankName.getText().length() < 3) {
            edtBasketIinvoiceBankName.setError("تعداد کارکتر های وارد شده باید بیش از 3 حرف باشد!");
            BankName = false;
        }
        // Only a length above 16 fails, so an empty card number passes this check.
        if (edtBasketIinvoiceCardNumber.getText().toString().length() > 16) {
            edtBasketIinvoiceCardNumber.setError("شماره کارت وارد شده نامعتبر است!");
            CardNumber = false;
        }

        if (edt_basketInvoiceIssueTracking.getText().toString().length() < 3) {
            edt_basketInvoiceIssueTracking.setError("داده وارد شده نامعتبر است!");
            Traking = false;
        }

        // Date stays empty until onDateSet runs. The Adapter flag records this date check and
        // the payee check below.
        if (Date.equals("")) {
            showSnackBar("لطفا تاریخ پرداخت را مشخص کنید!", G.SHORTTIME);
            Adapter = false;
        }
        // The payee list from setAdapterspPaymentTo failed or came back empty: no payee to send.
        if (spPaymentTo.getSelectedItem() == null) {
            showSnackBar(getString(R.string.wrong_to_get_data), G.SHORTTIME);
            Adapter = false;
        }

        // All four flags must hold. Any one failure makes the whole form invalid.
        if (BankName && CardNumber && Traking && Adapter) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides the pay button and shows the progress view while the request runs, then swaps them
     * back in the reply. The WhithBrook argument is not read here.
     */
    private void DoPayment(String link, String Param, boolean WhithBrook) {
        closeKeboard();
        txtPayment.setVisibility(View.GONE);
        aviBasketInvoicePayment.setVisibility(View.VISIBLE);
        WebRequestCore requestCore = new WebRequestCore(G.POST, link, Param, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String response) {

                // A request that got no answer reports G.DISCONECTED, which counts as no code.
                int result = response.equals(G.DISCONECTED) ? -1 : Integer.parseInt(response);

                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("Payment response= ", response);
                        Log.i("Payment result= ", result + "");

                        // Set before the switch so that any reply other than Success keeps
                        // onResume from closing this screen. Success clears it again.
                        isBasket = true;

                        txtPayment.setVisibility(View.VISIBLE);
                        aviBasketInvoicePayment.setVisibility(View.GONE);

                        // A result of -1, or any code without a case, matches nothing: the button
                        // returns and no message is shown.
                        switch (result) {

                            case Success:
                                isBasket = false;
                                // Records which invoice was paid and flags that payment ended, for
                                // use by the screens that come after this one.
                                InvoiceId = structureBasketInvoice.getInvoiceID();
                                EndPayment = true;

                                circleViews.remove(circleViews.size() - 1);
                                activity.finish();

                                G.mToast(getString(R.string.Payment_Success), G.LONGTIME);


                                break;

                            case WalletNotEnough:
                                showSnackBar(getString(R.string.Payment_WalletNotEnough), G.SHORTTIME);
                                break;

                            case Error:
                                showSnackBar(getString(R.string.Payment_Error), G.SHORTTIME);
                                break;

                            case WrongData:
                                showSnackBar(getString(R.string.Payment_WrongData), G.SHORTTIME);
                                break;
                        }

                    }
                });
            }
        });
        requestCore.RequestToServer();
    }

    /**
     * Binds every view field used in this class. It must run before any listener is attached or
     * any reply is applied.
     */
    private void setUpViewIds() {

        lnSteper = (LinearLayout) findViewById(R.id.ln_step3);

        paymentLayout = findViewById(R.id.basket_invoice_pament_layout);
        lnPaymentValue = (LinearLayout) findViewById(R.id.ln_basket_invoice_payment_value);
        txtCardPrice = (TextView) findViewById(R.id.txt_basket_invoice_payment_card_price);
        txtWalletPrice = (TextView) findViewById(R.id.txt_basket_invoice_payment_wallet_price);
        txtWalletPriceMain = (TextView) findViewById(R.id.txt_basket_invoice_wallet_price_main);
        txtFinallPriceMain = (TextView) findViewById(R.id.txt_basket_invoice_finall_price_main);
        lnWalletPriceMain = (LinearLayout) findViewById(R.id.ln_basket_invoice_wallet_price_main);

        lnMellatCard = (LinearLayout) findViewById(R.id.ln_basket_invoice_mellat_card);
        lnCardToCard = (LinearLayout) findViewById(R.id.ln_basket_invoice_card2card);
        lnContentCardToCard = (LinearLayout) findViewById(R.id.ln_basket_invoice_content_card2card);
        txtBasketInvoiceDate = (TextView) findViewById(R.id.txt_basket_invoice_date);
        edtBasketIinvoiceDescription = (EditText) findViewById(R.id.edt_basket_invoice_description);
        edt_basketInvoiceIssueTracking = (EditText) findViewById(R.id.edt_basket_invoice_issue_tracking);
        edtBasketIinvoiceBankName = (EditText) findViewById(R.id.edt_basket_invoice_bank_name);
        edtBasketIinvoiceCardNumber = (EditText) findViewById(R.id.edt_basket_invoice_card_number);
        spPaymentTo = (Spinner) findViewById(R.id.sp_basket_invoice_deposit);

        lnPaymentWallet = (LinearLayout) findViewById(R.id.ln_basket_invoice_payment_wallet);
        lnPaymentCard = (LinearLayout) findViewById(R.id.ln_basket_invoice_payment_card);
        txtPayment = (TextView) findViewById(R.id.txt_payment);
        aviBasketInvoicePayment = (AVLoadingIndicatorView) findViewById(R.id.avi_basket_invoice_payment);
        aviBasketInvoice = (AVLoadingIndicatorView) findViewById(R.id.avi_basket_invoice);
        lnBasketInvoiceMain = (LinearLayout) findViewById(R.id.ln_basket_invoice_main);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so 1 is added. For example, month index 2 and day 7 give the
        // parts 03 and 07, and the year is left as it is.
        Date = padTwoDigits("" + year) + "/" + padTwoDigits("" + (monthOfYear + 1)) + "/" + padTwoDigits("" + dayOfMonth);
        txtBasketInvoiceDate.setText(Date);
    }

    /**
     * Adds a leading zero only to strings shorter than two characters. "7" becomes "07" and "12"
     * is returned unchanged.
     */
    private String padTwoDigits(String data) {
        if (data.length() < 2) {
            return "0" + data;
        } else {
            return data;
        }
    }

    /**
     * Replaces the default title with a custom view from setActionBarTitle and shows the up arrow.
     */
    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.basket3)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Up arrow: when back is allowed, closes the screen and drops its circleViews entry. Otherwise
     * it only dismisses the open dialog and allows back again. Returns true for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (G.canback == true) {
                try {
                    activity.finish();
                    circleViews.remove(circleViews.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    dialog.dismiss();
                    G.canback = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back follows the same rule as the up arrow. A repeat count of 0 means a held
        // key is handled only once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (G.canback == true) {
                try {
                    activity.finish();
                    circleViews.remove(circleViews.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    dialog.dismiss();
                    G.canback = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // The shared main menu is reused, but search has no use on this screen.
        menu.findItem(R.id.action_search).setVisible(false);
        return true;
    }

}
