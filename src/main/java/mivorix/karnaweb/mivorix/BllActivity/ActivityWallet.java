/*
 * Shows the user's wallet: the remaining balance with the currency label, a list of wallet
 * entries, and a button that opens ActivityChargeWallet. onCreate sets up the custom action-bar
 * title and up arrow and binds the views. It then asks YaraghService.getWallet for the data using
 * getQueryMapInfo(), and the reply is applied on G.handler. Back from the action bar and back from
 * the hardware key go through the same G.canback check. When it is set, the screen closes and the
 * last entry of circleViews is dropped. Otherwise only dialog is dismissed and canback is set
 * again, so a second back closes the screen.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.content.Intent;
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

import mivorix.karnaweb.mivorix.Adapter.AdapterWallet;
import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureItemWallet;
import mivorix.karnaweb.mivorix.Structure.StructureWallet;

public class ActivityWallet extends ActivityEnhance {
    Activity activity;
    String QeryMap ="";
    //object
    RecyclerView rcvWallet;
    TextView txtNoWallet,txtWalletAllPrice;
    LinearLayout lnWalletAllPrice,lnChargeWallet;

    AVLoadingIndicatorView aviWallet;

    LinearLayoutManager linearLayoutManager;
    AdapterWallet adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        activity = this;

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.title_activity_wallet)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        txtNoWallet = (TextView) findViewById(R.id.txt_no_wallet);
        rcvWallet = (RecyclerView) findViewById(R.id.rcv_wallet);
        aviWallet = (AVLoadingIndicatorView) findViewById(R.id.avi_wallet);
        lnWalletAllPrice = (LinearLayout) findViewById(R.id.ln_wallet_all_price);
        lnChargeWallet = (LinearLayout) findViewById(R.id.ln_charge_wallet);
        txtWalletAllPrice = (TextView) findViewById(R.id.txt_wallet_all_price);

        // The charge screen is started without finish, so back from it returns here. The balance
        // is not requested again on return, because getWallet is called only in onCreate.
        lnChargeWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(activity,ActivityChargeWallet.class);
                startActivity(intent);
            }
        });

            YaraghService.getWallet(getQueryMapInfo(), new YaraghService.OnResponseWallet() {
                @Override
                public void OnResponseWallet(final boolean response,final boolean isEmpety, final StructureWallet result) {

                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner is hidden for every reply. When response is false
                            // nothing else is filled and the total row is not made visible.
                            aviWallet.setVisibility(View.GONE);
                            if (response) {
                                lnWalletAllPrice.setVisibility(View.VISIBLE);
                                setBorder2View(2, 10, R.color.colorWhite, R.color.color_BS_Success_Dark2, lnChargeWallet);
                                // An empty wallet shows a total of 0 and the no-wallet text and
                                // sets no adapter, so the list stays empty. Otherwise result
                                // supplies the total, from getRemainder_Str, and the entries for
                                // the list.
                                if (isEmpety) {
                                    txtWalletAllPrice.setText("0 "+getString(R.string.currency));
                                    txtNoWallet.setVisibility(View.VISIBLE);
                                }else {
                                    txtWalletAllPrice.setText(result.getRemainder_Str()+" "+ getString(R.string.currency));
                                    setAdapter(result.getStructureWallets());
                                }
                            }
                        }
                    });
                }
            });
        }
        /**
         * Each call builds a new LinearLayoutManager and AdapterWallet over lists and replaces
         * whatever the RecyclerView held. Here it runs once, for a successful reply that is not
         * empty.
         */
        public void setAdapter(ArrayList<StructureItemWallet> lists){
            linearLayoutManager = new LinearLayoutManager(ActivityWallet.this);
            rcvWallet.setLayoutManager(linearLayoutManager);
            adapter = new AdapterWallet(activity,lists);

            rcvWallet.setAdapter(adapter);
        }
        //ActionBar backPressed
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Only the up arrow is handled, yet true is returned for every item, so no other menu
            // selection reaches the default handling.
            switch (item.getItemId()) {
                case android.R.id.home:
                    if (G.canback) {
                        try {
                            // finish runs before the removal, so the screen still closes if
                            // removing from circleViews throws. The catch only prints the error.
                            activity.finish();
                            circleViews.remove(circleViews.size() - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // With canback false, the back press is spent on closing dialog.
                            // Setting canback to true lets the next back press close the screen.
                            dialog.dismiss();
                            G.canback = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            return true;
        }

        //onBackPressed Activity return to Last Activity
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // A repeat count of 0 limits the handling to the first event of a held back key.
            // Returning true keeps the default back handling from also running.
            if (keyCode == KeyEvent.KEYCODE_BACK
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
                }

                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }
