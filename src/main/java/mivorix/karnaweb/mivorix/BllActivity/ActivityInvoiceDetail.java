/*
 * Fetches one invoice by the id passed in the G.ID intent extra and fills a detail screen with its
 * status, ordered items, delivery info, price breakdown and payment method. onCreate binds every
 * view through ViewObject and requests the detail from YaraghService. It then posts the result
 * handling to G.handler, where rows are shown or hidden depending on the invoice type, the wallet
 * and card amounts, and the payment type. checkDataIsEmpetyAndSetData is the shared rule for
 * optional rows: text is set when present, and the row is hidden when empty. Back handling uses
 * the same G.canback flag as ActivityInvoice, either finishing this activity or only closing an
 * open dialog.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.Adapter.AdapterBasketProductList;
import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.CustomClass.BestUiHelper;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureBasketProductList;
import mivorix.karnaweb.mivorix.Structure.StructureInvoiceDetail;
import mivorix.karnaweb.mivorix.Structure.StructureOrderList;

public class ActivityInvoiceDetail extends ActivityEnhance {
    /**
     * Invoice id read from the intent, or -1 when the extra is missing; that value is then shown
     * in the title and sent in the query.
     */
    int Id;
    Activity activity;
    ViewObject viewObject;
    /**
     * Indexed by the invoice type value: 0 matches BUY and 1 matches WALLETCHARGE.
     */
    String[] TYPE = {"خرید", "شارژ کیف پول"};
    int BUY = 0;
    int WALLETCHARGE = 1;
    /**
     * STATUS and STATUSCOLOR are parallel arrays indexed by the status code 0 to 4. For example,
     * status 3 takes STATUS[3] as the label and STATUSCOLOR[3] as the border color.
     */
    String[] STATUS = {"", "در حال بررسی", "پرداخت نشده", "پرداخت شده", "لغو شده"};
    int[] STATUSCOLOR = {Color.WHITE, R.color.color_BS_Info, R.color.color_BS_Danger, R.color.color_BS_Success, R.color.color_BS_Warning};
    private AdapterBasketProductList adapter;
    /**
     * Payment type codes compared against getPaymentType(). Only 1 and 2 have a branch in the
     * switch, so any other value leaves the method-specific rows untouched.
     */
    private final int PamentTypeCard2Card = 1;
    private final int PamentTypeOnline = 2;
    private final int PamentTypeSendHome = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_detail);
        viewObject = new ViewObject(getWindow().getDecorView());
        Id = getIntent().getIntExtra(G.ID, -1);
        activity = this;
        // Registers this screen in the G.currentActivity global, the same global that
        // ActivityInvoice's back handler finishes.
        G.currentActivity = this;
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.title_activity_invoice_detail) + " " + Id));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        YaraghService.getInvoiceDetail(getQueryMapInfoWhithId(Id), new YaraghService.OnResponseInvoiceDetail() {
            @Override
            public void OnResponseInvoiceDetail(final boolean Response, final StructureInvoiceDetail structureInvoiceDetail) {
                // The view changes are posted to G.handler, so they run from the handler's queue
                // and not directly inside the service callback.
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On a failed response nothing changes: the loading indicator stays
                        // visible and the detail container is never shown.
                        if (Response) {

                            viewObject.ln_invoice_detail.setVisibility(View.VISIBLE);
                            viewObject.avi_invoice_detail.setVisibility(View.GONE);
                            // A negative status hides the whole status row; any other value is
                            // used directly as an index into both arrays.
                            if (structureInvoiceDetail.getStatus() >= 0) {
                                setBorder2View(2, 10, R.color.colorWhite, STATUSCOLOR[(structureInvoiceDetail.getStatus())], viewObject.txt_invoice_detail_status);
                                viewObject.txt_invoice_detail_status.setText(STATUS[(structureInvoiceDetail.getStatus())]);
                            } else {
                                viewObject.ln_invoice_detail_status.setVisibility(View.GONE);
                            }
                            if (structureInvoiceDetail.getType() == BUY) {
                                // The item list, address and contact rows appear only for a
                                // purchase with at least one order line.
                                if (structureInvoiceDetail.getStructureOrderLists().size() > 0) {
                                    setupList(structureInvoiceDetail.getStructureOrderLists());
                                    viewObject.txt_invoice_detail_post_code.setText(structureInvoiceDetail.getPost_4_POBox());
                                    viewObject.txt_invoice_detail_tell_number.setText(structureInvoiceDetail.getPost_1_Tel());
                                    viewObject.txt_invoice_detail_phone_number.setText(structureInvoiceDetail.getPost_2_Mobile());
                                    viewObject.txt_invoice_detail_send_address.setText(structureInvoiceDetail.getPost_3_Address());
                                    viewObject.ln_invoice_detail_view_post.setVisibility(View.VISIBLE);
                                }
                                // The currency suffix means these two strings are never empty, so
                                // their rows are always kept. Only the post price, passed without
                                // a suffix, can hide its row.
                                checkDataIsEmpetyAndSetData(viewObject.txt_invoice_detail_main_price, viewObject.ln_invoice_detail_main_price, structureInvoiceDetail.getPrice_1_Main() + " " + getString(R.string.currency));
                                checkDataIsEmpetyAndSetData(viewObject.txt_invoice_detail_discount, viewObject.ln_invoice_detail_discount, structureInvoiceDetail.getPrice_2_Discount() + " " + getString(R.string.currency));
                                checkDataIsEmpetyAndSetData(viewObject.txt_invoice_detail_send_price, viewObject.ln_invoice_detail_send_price, structureInvoiceDetail.getPrice_3_Post());
                                // The wallet section appears only when part of the payment came
                                // from the wallet. The card amount row is also filled here, and
                                // the card block below may set it again.
                                if (structureInvoiceDetail.getStructureFromWallet().getWallet_Long() > 0) {
                                    viewObject.ln_invoice_detail_pament.setVisibility(View.VISIBLE);
                                    viewObject.ln_invoice_detail_pament_wallet.setVisibility(View.VISIBLE);
                                    viewObject.txt_pament_wallet_price.setText(structureInvoiceDetail.getStructureFromWallet().getWallet_Str() + " " + getString(R.string.currency));
                                    checkDataIsEmpetyAndSetData(viewObject.txt_invoice_detail_pament_card_price, viewObject.ln_invoice_detail_pament_card_price, structureInvoiceDetail.getStructureFromWallet().getCard_Str() + " " + getString(R.string.currency));
                                }
                            } else {
                                // Wallet charges carry no item prices, so the three price rows are
                                // hidden.
                                viewObject.ln_invoice_detail_main_price.setVisibility(View.GONE);
                                viewObject.ln_invoice_detail_discount.setVisibility(View.GONE);
                                viewObject.ln_invoice_detail_send_price.setVisibility(View.GONE);
                            }
                            // Runs for both invoice types. Any card amount above zero reveals the
                            // payment section and the card price, and the payment type then
                            // decides which detail block is shown.
                            if (structureInvoiceDetail.getStructureFromWallet().getCard_Long() > 0) {
                                viewObject.ln_invoice_detail_pament.setVisibility(View.VISIBLE);
                                viewObject.ln_invoice_detail_pament_card_price.setVisibility(View.VISIBLE);
                                viewObject.txt_invoice_detail_pament_card_price.setText(structureInvoiceDetail.getStructureFromWallet().getCard_Str() + " " + getString(R.string.currency));
                                switch (structureInvoiceDetail.getPaymentType()) {
                                    // Card-to-card payments show up to six receipt fields, and
                                    // each empty field hides its own row.
                                    case PamentTypeCard2Card:
                                        viewObject.ln_invoice_detail_pament_card.setVisibility(View.VISIBLE);
                                        checkDataIsEmpetyAndSetData(viewObject.txt_pament_card_bank_name, viewObject.ln_pament_card_bank_name, structureInvoiceDetail.getStructurePaymentCard().getBankName());
                                        checkDataIsEmpetyAndSetData(viewObject.txt_pament_card_date, viewObject.ln_pament_card_date, structureInvoiceDetail.getStructurePaymentCard().getDate());
                                        checkDataIsEmpetyAndSetData(viewObject.txt_pament_card_description, viewObject.ln_pament_card_description, structureInvoiceDetail.getStructurePaymentCard().getDescription());
                                        checkDataIsEmpetyAndSetData(viewObject.txt_pament_card_number, viewObject.ln_pament_card_number, structureInvoiceDetail.getStructurePaymentCard().getCardNo());
                                        checkDataIsEmpetyAndSetData(viewObject.txt_pament_card_payed_to, viewObject.ln_pament_card_payed_to, structureInvoiceDetail.getStructurePaymentCard().getPayedTo());
                                        checkDataIsEmpetyAndSetData(viewObject.txt_pament_card_tracking_code, viewObject.ln_pament_card_tracking_code, structureInvoiceDetail.getStructurePaymentCard().getTrackingCode());
                                        break;
                                    case PamentTypeOnline:
                                        viewObject.ln_invoice_detail_pament_card_online.setVisibility(View.VISIBLE);
                                        viewObject.txt_invoice_detail_pament_card_online.setText(structureInvoiceDetail.getStructurePaymentOnline().getTransaction());
                                        break;
                                }

                            }
                            // Final price, date and description are filled for every successful
                            // response, whatever the type.
                            checkDataIsEmpetyAndSetData(viewObject.txt_invoice_detail_all_price, viewObject.ln_invoice_detail_all_price, structureInvoiceDetail.getPrice_4_Final() + " " + getString(R.string.currency));
                            checkDataIsEmpetyAndSetData(viewObject.txt_invoice_detail_date, viewObject.ln_invoice_detail_date, structureInvoiceDetail.getDate());
                            // A null description counts as empty, so its row is hidden.
                            checkDataIsEmpetyAndSetData(viewObject.txt_invoice_detail_description, viewObject.ln_invoice_detail_description, structureInvoiceDetail.getDescription() != null ? structureInvoiceDetail.getDescription() : "");

                        }
                    }
                });

            }
        });
    }

    /**
     * Puts data in textView when it has at least one character and otherwise hides linearLayout;
     * for example "" hides the row while "0" is shown. The row is never made visible here, so it
     * keeps whatever visibility it already had. A null data would throw, which is why the
     * description call passes "" instead.
     */
    public void checkDataIsEmpetyAndSetData(TextView textView, LinearLayout linearLayout, String data) {
        if (data.length() > 0) {
            textView.setText(data + "");
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Same two-step rule as the hardware key: finish when no dialog is open, otherwise
            // only close the dialog and set G.canback again.
            if (G.canback) {
                try {
                    activity.finish();
                    // Drops the last circleViews entry; any exception here, such as one from an
                    // empty list, is caught and printed.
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
        // Every menu item is reported as handled.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            if (G.canback) {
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
                // Consumes the key so super.onKeyDown does not also close the activity.
                return true;
            }
        }
        // Reached after finishing, or for other keys and repeated back events.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called from inside the result runnable that is already posted, so this second post runs only
     * after that runnable has set the remaining fields.
     */
    private void setupList(final ArrayList<StructureOrderList> structureOrderLists) {

        G.handler.post(new Runnable() {
            @Override
            public void run() {
                // Turning off nested scrolling makes the list scroll together with its parent
                // instead of on its own.
                viewObject.rcv_invoice_detail.setNestedScrollingEnabled(false);
                viewObject.rcv_invoice_detail.setLayoutManager(new LinearLayoutManager(activity));
                // The update callback does nothing on this screen.
                adapter = new AdapterBasketProductList(activity, structureOrderLists, true, new AdapterBasketProductList.UpdateInvoice() {
                    @Override
                    public void UpdateInvoice(StructureBasketProductList structureBasketProductList) {

                    }
                });
                viewObject.rcv_invoice_detail.setAdapter(adapter);
            }
        });

    }

    // Views are bound by field name, so these names must match the layout ids
    @SuppressWarnings("ALL")
    public class ViewObject extends BestUiHelper {
        public LinearLayout ln_invoice_detail_date;
        public LinearLayout ln_invoice_detail_pament;
        public LinearLayout ln_invoice_detail_pament_card;
        public LinearLayout ln_invoice_detail_view_post;
        public LinearLayout ln_invoice_detail_pament_wallet;
        public LinearLayout ln_invoice_detail_pament_card_price;
        public LinearLayout ln_invoice_detail_pament_card_online;
        public LinearLayout ln_pament_wallet_price;
        public LinearLayout ln_pament_card_bank_name;
        public LinearLayout ln_pament_card_date;
        public LinearLayout ln_pament_card_description;
        public LinearLayout ln_pament_card_number;
        public LinearLayout ln_pament_card_payed_to;
        public LinearLayout ln_pament_card_tracking_code;
        /**
         * Container for all invoice rows, made visible only on a successful response.
         */
        public LinearLayout ln_invoice_detail;
        public LinearLayout ln_invoice_detail_status;
        public LinearLayout ln_invoice_detail_all_price;
        /**
         * The list of order lines, filled by setupList.
         */
        public RecyclerView rcv_invoice_detail;
        public LinearLayout ln_invoice_detail_description;
        public LinearLayout ln_invoice_detail_main_price;
        public LinearLayout ln_invoice_detail_discount;
        public LinearLayout ln_invoice_detail_send_price;
        public TextView txt_invoice_detail_status;

        public AVLoadingIndicatorView avi_invoice_detail;
        public TextView txt_invoice_detail_phone_number;
        public TextView txt_invoice_detail_tell_number;
        public TextView txt_invoice_detail_post_code;
        public TextView txt_invoice_detail_send_address;
        public TextView txt_invoice_detail_main_price;
        public TextView txt_invoice_detail_discount;
        public TextView txt_invoice_detail_send_price;
        public TextView txt_pament_wallet_price;
        public TextView txt_invoice_detail_pament_card_price;
        public TextView txt_invoice_detail_pament_card_online;
        public TextView txt_invoice_detail_all_price;
        public TextView txt_invoice_detail_date;
        public TextView txt_pament_card_bank_name;
        public TextView txt_pament_card_date;
        public TextView txt_pament_card_description;
        public TextView txt_pament_card_number;
        public TextView txt_pament_card_payed_to;
        public TextView txt_pament_card_tracking_code;
        public TextView txt_invoice_detail_description;
        /**
         * parseUi fills the public fields from the given view, so the object must be built after
         * setContentView has placed the layout in the decor view.
         */
        public ViewObject(View view) {
            parseUi(view, false);
        }

    }
}
