/*
 * Shows the shopping basket, its invoice totals and a button to the next checkout step. onCreate
 * binds the views and the next-step button, and onResume either handles a finished payment by
 * opening the invoice detail and closing, or reloads the basket from YaraghService. The response
 * is posted to G.handler; the first success builds the adapter and applies any state held in
 * restoredStates, and later ones swap data into it. setInvoiceData fills the totals and keeps the
 * weight and post price strings that the next-step button passes on. Back and home finish the
 * screen and drop the last circleViews entry, unless G.canback is false, when they dismiss the
 * dialog instead.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import mivorix.karnaweb.mivorix.Adapter.AdapterBasketProductList;
import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureBasketProductList;

public class ActivityBasketProductList extends ActivityEnhance {
    /**
     * Refers to this screen from inner listeners and runnables that need the Activity instance.
     */
    Activity activity;
    private RecyclerView recyclerView;
    private AdapterBasketProductList adapter;
    AVLoadingIndicatorView aviBasketProductList;
    LinearLayout lnBasketProductList;
    TextView txtPriceAllProduct;
    private TextView txtPriceAll, txtDiscountAllProduct, txtPricePost, txtPayment, txtWeight;
    TextView txtNextStep;

    LinearLayout lnSteper;
    /**
     * Set only by setInvoiceData for a positive invoice id; until then both are null, and the next
     * step receives null extras.
     */
    String postPrice, weight;
    /**
     * Holds saved state that arrives before the adapter exists; setupList applies it when it first
     * creates the adapter.
     */
    Bundle restoredStates;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basket_product_list);
        activity = this;
        // Code elsewhere reads G.currentActivity, such as the wallet adapter's color lookups and
        // the finish call in onResume, so it must point to this screen.
        G.currentActivity = this;

        lnSteper = (LinearLayout) findViewById(R.id.ln_step1);
        lnBasketProductList = (LinearLayout) findViewById(R.id.ln_basket_product_list);
        txtNextStep = (TextView) findViewById(R.id.txt_next_step);
        aviBasketProductList = (AVLoadingIndicatorView) findViewById(R.id.avi_basket_product_list);
        txtPriceAllProduct = (TextView) findViewById(R.id.txt_price_all_product);
        txtPriceAll = (TextView) findViewById(R.id.txt_price_all);
        txtDiscountAllProduct = (TextView) findViewById(R.id.txt_discount_all_product);
        txtPricePost = (TextView) findViewById(R.id.txt_price_post);
        txtPayment = (TextView) findViewById(R.id.txt_payment);
        txtWeight = (TextView) findViewById(R.id.txt_weight);


        // Draws the next-step button with the same border call used for the wallet type badges, in
        // the success color.
        setBorder2View(2, 10, R.color.colorWhite, R.color.color_BS_Success, txtNextStep);


        lnSteper.setVisibility(View.VISIBLE);

        setupActionBar();


        txtNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent field is declared outside this class; the extras are the preformatted
                // strings from setInvoiceData, units included.
                intent = new Intent(activity, ActivityBasketViewPost.class);
                intent.putExtra("postPrice", postPrice);
                intent.putExtra("weight", weight);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();


        // onResume runs on first show and on every return, so the basket reloads each time the
        // screen comes back unless a payment has just ended.
        if (EndPayment) {
            try {
                // When isBasket is true this branch does nothing, and the list isn't reloaded
                // either.
                if (!isBasket) {
                    Intent intent = new Intent(activity, ActivityInvoiceDetail.class);
                    intent.putExtra(G.ID, InvoiceId);
                    startActivity(intent);
                    // Resetting InvoiceId to -1 and clearing EndPayment makes the redirect happen
                    // once; the flow then closes the screen and pops its circleViews entry.
                    InvoiceId = -1;
                    EndPayment = false;
                    G.currentActivity.finish();
                    circleViews.remove(circleViews.size() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Fetches the list and totals again; the response arrives later through the callback
            // in setupList.
            setupList();
            BasketCount();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter exists only after the first successful response, so it may be null when
        // state is saved or restored; restored states then wait in restoredStates for it.
        if (adapter != null)
            adapter.saveStates(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (adapter != null)
            adapter.restoreStates(savedInstanceState);
        else
            restoredStates = savedInstanceState;
    }

    private void setupList() {
        // The callback posts its work to G.handler, so adapter and view changes run on the thread
        // that handler serves.
        YaraghService.getBasketProductList(getQueryMapInfo(), new YaraghService.OnResponseBasketProductList() {
            @Override
            public void OnResponseBasketProductList(boolean response, final StructureBasketProductList result) {

                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response) {
                            if (adapter != null) {
                                // Later successes keep the existing adapter and RecyclerView and
                                // only swap in the new order list.
                                adapter.updateSwap(result.getStructureOrderLists());
                            } else {
                                recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

                                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                // The adapter calls UpdateInvoice after it changes the basket; the
                                // callback ignores the passed result and fetches again through
                                // setupList, so the totals come from a fresh response.
                                adapter = new AdapterBasketProductList(activity, result.getStructureOrderLists(), false, new AdapterBasketProductList.UpdateInvoice() {
                                    @Override
                                    public void UpdateInvoice(StructureBasketProductList result) {
                                        try {
                                            setupList();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // States are restored before setAdapter so the first bind already
                                // sees them.
                                if (restoredStates != null)
                                    adapter.restoreStates(restoredStates);
                                recyclerView.setAdapter(adapter);
                            }

                            // Totals refresh on every success; the loading indicator is hidden and
                            // the list shown only once data is in.
                            setInvoiceData(result);
                            aviBasketProductList.setVisibility(View.GONE);
                            lnBasketProductList.setVisibility(View.VISIBLE);
                        } else {
                            // A failed response is treated as an empty basket: toast, remove the
                            // circleViews entry and leave. This is skipped while the server-access
                            // dialog is showing, and once the user has left the screen, since
                            // leaving already removed its entry.
                            if (!G.isDialogAccessServerShow && !activity.isFinishing()) {
                                G.mToast("سبد خرید شما خالی است!", G.LONGTIME);
                                circleViews.remove(circleViews.size() - 1);
                                activity.finish();
                            }
                        }
                    }
                });
            }
        });
    }


    //fill List arrayList
    private List<String> createList(int size) {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < size; i++) {

            String item = "View " + i;
            result.add(item);
        }
        return result;
    }

    private void setupActionBar() {

        // The action bar is null when the theme provides none; the title view and up arrow are
        // then skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(
                    setActionBarTitle(getString(R.string.basket1)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // G.canback false means a dialog is open: the press dismisses it and turns back on
            // again instead of leaving. Errors such as removing from an empty circleViews list,
            // which throws IndexOutOfBoundsException, or a null dialog are caught and printed.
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
            }
        }

        // Returns true for every item, so all menu selections count as handled.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 makes a held back key act once; returning true consumes the press so
        // the default finish doesn't also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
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
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the main menu with its search item hidden.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
        return true;
    }


    @SuppressLint("SetTextI18n")
    public void setInvoiceData(StructureBasketProductList structure) {

        // An invoice id of 0 or less leaves the labels and the weight and post price fields
        // unchanged.
        if (structure.getInvoiceID() > 0) {

            // The leading space puts a gap before the currency, e.g. a post cost of 12000 shows as
            // "12000 " followed by the currency string.
            String moneyCurrency = " " + getString(R.string.currency);

            txtPriceAllProduct.setText(structure.getSum_1_Products() + moneyCurrency);
            txtDiscountAllProduct.setText(structure.getSum_2_Discount() + moneyCurrency);
            txtPriceAll.setText(structure.getSum_3_AfterDiscount() + moneyCurrency);
            txtWeight.setText(structure.getSum_4_Weight() + " گرم");
            txtPricePost.setText(structure.getSum_5_Post() + moneyCurrency);
            txtPayment.setText(structure.getSum_6_Payment() + moneyCurrency);

            // Kept with the same formatting as the labels so the next step can show them as
            // passed, without rebuilding them.
            weight = structure.getSum_4_Weight() + " گرم";
            postPrice = structure.getSum_5_Post() + moneyCurrency;
        }

    }


}
