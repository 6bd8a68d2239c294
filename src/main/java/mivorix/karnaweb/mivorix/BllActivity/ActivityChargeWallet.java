/*
 * Charges the user's wallet by one of two routes chosen on screen: an online bank payment, or a
 * card-to-card transfer reported by hand. Tapping a route in PaymentAction sets AllCard2Card and
 * shows or hides the transfer form, and the pay button runs CheckActionPayment, which reads that
 * flag to pick PaymentJustCard or PaymentJustCard2Card. The transfer route needs a payee list
 * loaded in onCreate through YaraghService.getGroup and a date from a Persian date picker, is
 * checked by validate, and is sent by DoPayment, which maps the server's numeric code to a message
 * or to closing the screen. After a browser payment, onResume re-checks the invoice.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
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
import mivorix.karnaweb.mivorix.CustomClass.BestUiHelper;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureGroup;
import mivorix.karnaweb.mivorix.Structure.StructurePaymentCard;

public class ActivityChargeWallet extends ActivityEnhance implements DatePickerDialog.OnDateSetListener {

    Activity activity;
    /**
     * Assigned in onCreate before any listener or onResume can read it.
     */
    ViewObject viewObject;
    /**
     * Groups from the payee request; strPaymentTo holds their titles in the same order.
     * strPaymentTo is only appended to, and the one call that fills it is in onCreate.
     */
    ArrayList<StructureGroup> structurePaymentTo = new ArrayList<>();
    ArrayList<String> strPaymentTo = new ArrayList<>();
    /**
     * Route flags passed to PaymentAction by the two route views.
     */
    private final int MELLATCARD = 0, CARD2CARD = 1;
    /**
     * Codes the server sends back from DoPayment; any other value, including -1 for no connection,
     * matches no case.
     */
    final int WrongData = 0, Error = 1, WalletNotEnough = 2, Success = 3;
    /**
     * Stays empty until a date is picked, and validate treats empty as not chosen.
     */
    String Date = "";
    /**
     * Starts true, so the pay button takes the card-to-card route until the bank option is tapped.
     */
    private boolean AllCard2Card = true;
    private static final String DATEPICKER = "DatePickerDialog";

    @Override
    protected void onResume() {
        super.onResume();
        // onResume always follows onCreate, so viewObject exists here; ReviewPayment reuses the
        // same spinner and main layout as the payment calls.
        if (isBrowserOpen) {
            ReviewPayment(InvoiceId, viewObject.aviChargeWallet, viewObject.lnMain);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_wallet);
        viewObject = new ViewObject(getWindow().getDecorView());
        activity = this;
        setupActionBar();
        // The spinner fills only after this request succeeds. Until then getSelectedItem() in
        // PaymentJustCard2Card has nothing to return, and validate refuses the form.
        setAdapterspPaymentTo(1012);

        // The picker opens on today's Persian date and reports back through onDateSet.
        viewObject.txtBasketInvoiceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersianCalendar persianCalendar = new PersianCalendar();
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                        ActivityChargeWallet.this,
                        persianCalendar.getPersianYear(),
                        persianCalendar.getPersianMonth(),
                        persianCalendar.getPersianDay());

                datePickerDialog.show(getFragmentManager(), DATEPICKER);
            }
        });

        viewObject.txtPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckActionPayment();
            }
        });

        viewObject.lnBasketInvoiceMellatCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentAction(MELLATCARD);
            }
        });

        viewObject.lnBasketInvoiceCard2card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentAction(CARD2CARD);
            }
        });
    }

    public void setAdapterspPaymentTo(final int ID) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // The background thread only registers the request; the spinner is filled later
                // when the callback runs.
                YaraghService.getGroup(ID, new YaraghService.OnResponseGetGroup() {

                    @Override
                    public void OnResponseGetGroup(final boolean response, final ArrayList<StructureGroup> result) {
                        // Posted to G.handler because the spinner is a view; on failure nothing is
                        // added and the spinner stays empty.
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                int i;
                                if (response) {
                                    structurePaymentTo = result;
                                    for (i = 0; i < result.size(); i++) {
                                        strPaymentTo.add(result.get(i).getTitle().toString());
                                    }
                                    // strPaymentTo is passed to the adapter as the data list, so
                                    // the spinner's entries are the group titles.
                                    ArrayAdapter arrayAdapter = new ArrayAdapter(activity, R.layout.spinner_text, strPaymentTo);
                                    arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
                                    viewObject.spBasketInvoiceDeposit.setAdapter(arrayAdapter);
                                }
                            }
                        });
                    }
                });
                return null;
            }
        }.execute();
    }

    private void PaymentJustCard() {
        // More than three characters are required before parsing: "999" fails here, "0999" parses
        // to 999 and fails the next check, and "1000" is sent.
        if (viewObject.edtChargeWalletPrice.getText().length() > 3) {
            if (Long.parseLong(viewObject.edtChargeWalletPrice.getText().toString()) < 1000) {
                viewObject.edtChargeWalletPrice.setError("حداقل مبلغ مجاز 1,000 ریال می باشد!");
            } else {
                long PayedPrice = Long.parseLong(viewObject.edtChargeWalletPrice.getText().toString());
                // The bank request carries only the price; the other three arguments are zero.
                String param = getQueryMapPaymentBank(0, 0L, 0L, PayedPrice);

                DoPaymentOnline(param, viewObject.aviChargeWallet, viewObject.lnMain);
            }
        } else {
            viewObject.edtChargeWalletPrice.setError("حداقل مبلغ مجاز 1,000 ریال می باشد!");
        }
    }

    private void PaymentJustCard2Card() {
        // validate checks the price and every transfer field, so the fields below are read only
        // after they pass.
        if (validate()) {
            StructurePaymentCard structurePaymentCard;
            structurePaymentCard = new StructurePaymentCard();
            structurePaymentCard.setTrackingCode(viewObject.edtBasketInvoiceIssueTracking.getText().toString());
            structurePaymentCard.setBankName(viewObject.edtBasketInvoiceBankName.getText().toString());
            structurePaymentCard.setDate(Date);
            structurePaymentCard.setDescription("" + viewObject.edtBasketInvoiceDescription.getText().toString());
            structurePaymentCard.setCardNo(viewObject.edtBasketInvoiceCardNumber.getText().toString());
            // validate has already refused the form when nothing is selected, so getSelectedItem
            // is not null here.
            structurePaymentCard.setPayedTo(viewObject.spBasketInvoiceDeposit.getSelectedItem().toString());

            long PayedPrice = Long.parseLong(viewObject.edtChargeWalletPrice.getText().toString());
            DoPayment("Payment_Card2Card", getQueryMapPaymentCard2Card(0, 0L, 0L, PayedPrice, structurePaymentCard));
        }
    }

    private void DoPayment(final String paymentName, String param) {
        // The pay button is hidden while the request runs so it cannot be tapped again; both views
        // are restored when the answer arrives.
        closeKeboard();
        viewObject.txtPayment.setVisibility(View.GONE);
        viewObject.aviChargeWallet.setVisibility(View.VISIBLE);
        new WebRequestCore(G.POST, paymentName, param, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(final String response) {
                // A request that got no answer reports G.DISCONECTED, which counts as no code.
                final int result = response.equals(G.DISCONECTED) ? -1 : Integer.parseInt(response);
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("Payment response= ", response);
                        Log.i("Payment result= ", "" + result);
                        // Set on every answer, whatever its code.
                        isBasket = true;

                        viewObject.txtPayment.setVisibility(View.VISIBLE);
                        viewObject.aviChargeWallet.setVisibility(View.GONE);

                        switch (result) {
                            case WrongData:
                                showSnackBar(getString(R.string.Payment_WrongData), G.SHORTTIME);
                                break;
                            case Error:
                                showSnackBar(getString(R.string.Payment_Error), G.SHORTTIME);
                                break;
                            case WalletNotEnough:
                                showSnackBar(getString(R.string.Payment_WalletNotEnough), G.SHORTTIME);
                                break;
                            case Success:
                                // On success the last circleViews entry is dropped before the
                                // screen closes, and the toast is raised through G because the
                                // activity is finishing.
                                circleViews.remove(circleViews.size() - 1);
                                activity.finish();
                                G.mToast(getString(R.string.Payment_Success), G.LONGTIME);
                                break;
                        }
                    }
                });
            }
        }).RequestToServer();

    }

    public boolean validate() {
        boolean result = false;
        // Every check runs even after one fails, so the user sees all errors at once instead of
        // only the first.
        boolean valid = true;
        if (viewObject.edtBasketInvoiceBankName.getText().length() < 3) {
            viewObject.edtBasketInvoiceBankName.setError("تعداد کارکتر های وارد شده باید بیش از 3 حرف باشد!");
            valid = false;
        }
        // Only card numbers longer than 16 characters are refused.
        if (viewObject.edtBasketInvoiceCardNumber.getText().toString().length() > 16) {
            viewObject.edtBasketInvoiceCardNumber.setError("شماره کارت وارد شده نامعتبر است!");
            valid = false;
        }
        if (viewObject.edtBasketInvoiceIssueTracking.getText().toString().length() < 3) {
            viewObject.edtBasketInvoiceIssueTracking.setError("داده وارد شده نامعتبر است!");
            valid = false;
        }
        if (Date.equals("")) {
            showSnackBar("لطفا تاریخ پرداخت را مشخص کنید!", G.SHORTTIME);
            valid = false;
        }
        // No payee list came from setAdapterspPaymentTo, so there is no payee to send.
        if (viewObject.spBasketInvoiceDeposit.getSelectedItem() == null) {
            showSnackBar(getString(R.string.wrong_to_get_data), G.SHORTTIME);
            valid = false;
        }
        // The price must be valid for the other checks to count
        if (viewObject.edtChargeWalletPrice.getText().length() > 3) {
            if (Long.parseLong(viewObject.edtChargeWalletPrice.getText().toString()) < 1000) {
                viewObject.edtChargeWalletPrice.setError("حداقل مبلغ مجاز 1,000 ریال می باشد!");
            } else {
                // For example, bank name "ab" sets valid to false, so a price of "5000" still
                // returns false.
                result = valid;
            }
        } else {
            viewObject.edtChargeWalletPrice.setError("حداقل مبلغ مجاز 1,000 ریال می باشد!");
        }
        return result;
    }

    private void PaymentAction(int PaymentFlag) {
        // The pay button appears only once a route has been picked, and the choice stays in
        // AllCard2Card for CheckActionPayment.
        viewObject.txtPayment.setVisibility(View.VISIBLE);
        switch (PaymentFlag) {
            case MELLATCARD:
                AllCard2Card = false;
                // The chosen route gets the selected border, and the other one gets the plain
                // border back.
                viewObject.lnBasketInvoiceMellatCard.setBackground(activity.getDrawable(R.drawable.rcv_select_border));
                viewObject.lnBasketInvoiceCard2card.setBackground(activity.getDrawable(R.drawable.rcv_border));
                // Hides the transfer fields, which the bank route doesn't use.
                viewObject.lnBasketInvoiceContentCard2card.setVisibility(View.GONE);
                break;
            case CARD2CARD:
                AllCard2Card = true;
                viewObject.lnBasketInvoiceCard2card.setBackground(activity.getDrawable(R.drawable.rcv_select_border));
                viewObject.lnBasketInvoiceMellatCard.setBackground(activity.getDrawable(R.drawable.rcv_border));
                viewObject.lnBasketInvoiceContentCard2card.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void CheckActionPayment() {
        if (AllCard2Card) {
            PaymentJustCard2Card();
        } else {
            PaymentJustCard();
        }
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.WalletCharge)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, hence the +1; month index 2 and day 7 give
        // ".../03/07", and the year keeps its full digits.
        Date = padTwoDigits("" + year) + "/" + padTwoDigits("" + (monthOfYear + 1)) + "/" + padTwoDigits("" + dayOfMonth);
        viewObject.txtBasketInvoiceDate.setText(Date);
    }

    private String padTwoDigits(String data) {
        // Adds at most one zero: "5" becomes "05" and "12" is left as is.
        if (data.length() < 2) {
            data = "0" + data;
        }
        return data;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // When G.canback is false, Up closes the inherited dialog and resets the flag instead
            // of leaving, so the next Up leaves the screen.
            if (G.canback) {
                try {
                    activity.finish();
                    // finish runs first, so an empty circleViews makes remove(-1) throw, which is
                    // caught after the activity is already closing.
                    circleViews.remove(circleViews.size() - 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    dialog.dismiss();
                    G.canback = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Returns true for every item, so no menu item is passed on.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same rule as Up: close the dialog if G.canback is false, otherwise
        // leave; only the first event of a held key is handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (G.canback) {
                try {
                    activity.finish();
                    circleViews.remove(circleViews.size() - 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    dialog.dismiss();
                    G.canback = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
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
        // The shared main menu is reused with search hidden.
        menu.findItem(R.id.action_search).setVisible(false);
        // The shopping-bag item is kept but does nothing: its listener returns true and so
        // consumes the tap.
        menu.findItem(R.id.action_shopping_bag).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return true;
            }
        });

        return true;
    }

    /**
     * Holds this screen's views; the constructor only hands the root view to BestUiHelper.parseUi,
     * and the activity reads these fields right after building it in onCreate.
     */
    public class ViewObject extends BestUiHelper {
        public LinearLayout lnMain;
        public LinearLayout lnBasketInvoiceMellatCard;
        public LinearLayout lnBasketInvoiceCard2card;
        public LinearLayout lnBasketInvoiceContentCard2card;
        public TextView txtBasketInvoiceDate;
        public TextView txtPayment;
        public Spinner spBasketInvoiceDeposit;
        public EditText edtBasketInvoiceIssueTracking;
        public EditText edtBasketInvoiceBankName;
        public EditText edtBasketInvoiceCardNumber;
        public EditText edtChargeWalletPrice;
        public EditText edtBasketInvoiceDescription;
        public AVLoadingIndicatorView aviChargeWallet;

        public ViewObject(View view) {
            parseUi(view, true);
        }
    }
}
