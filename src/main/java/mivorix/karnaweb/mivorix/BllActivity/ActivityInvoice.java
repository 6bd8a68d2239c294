/*
 * Loads the user's invoice list from YaraghService and shows it in a vertical RecyclerView, or
 * shows a no-invoice message when the service reports an empty result. onCreate sets up the custom
 * action bar, binds the views and starts the request. The callback hides the loading indicator and
 * hands the list to setAdapter. The home button and the hardware back key share the G.canback
 * flag: when it is set, the current activity finishes and the last circleViews entry is dropped;
 * otherwise only the open dialog is closed and the flag is restored.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.Adapter.AdapterInvoice;
import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureInvoice;

public class ActivityInvoice extends ActivityEnhance {
    Activity activity;
    AdapterInvoice adapter;
    LinearLayoutManager linearLayoutManager;
    TextView txtNoInvoice;
    RecyclerView rcvInvoice;
    AVLoadingIndicatorView aviInvoice;
    String QeryMap = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        activity = this;
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.title_activity_invoice)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        txtNoInvoice = (TextView) findViewById(R.id.txt_no_invoice);
        rcvInvoice = (RecyclerView) findViewById(R.id.rcv_invoice);
        aviInvoice = (AVLoadingIndicatorView) findViewById(R.id.avi_invoice);
        // The query map comes from ActivityEnhance's getQueryMapInfo, and the loader stays visible
        // until this callback runs.
        YaraghService.getInvoice(getQueryMapInfo(), new YaraghService.OnResponseInvoice() {
            @Override
            public void OnResponseInvoice(boolean Response, boolean isEmpty, ArrayList<StructureInvoice> Invoices) {
                // The indicator is hidden on every reply, but a false Response shows nothing else,
                // so the screen stays blank.
                aviInvoice.setVisibility(View.GONE);
                if (Response) {
                    if (isEmpty) {
                        txtNoInvoice.setVisibility(View.VISIBLE);
                    } else {
                        setAdapter(Invoices);
                    }
                }
            }
        });
    }

    public void setAdapter(ArrayList<StructureInvoice> Invoices) {
        // Each call replaces both the layout manager and the adapter, so a second result set
        // replaces the list instead of adding to it.
        ActivityInvoice.this.linearLayoutManager = new LinearLayoutManager(this);
        ActivityInvoice.this.rcvInvoice.setLayoutManager(linearLayoutManager);
        ActivityInvoice.this.adapter = new AdapterInvoice(activity, Invoices);
        ActivityInvoice.this.rcvInvoice.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // A false G.canback means a dialog is open, so the first press only closes it and sets
            // the flag again; leaving the screen takes a second press.
            if (G.canback) {
                try {
                    G.currentActivity.finish();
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
        // Reports every menu item as handled, not just home.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            if (G.canback) {
                try {
                    G.currentActivity.finish();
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
                // Consuming the key stops super.onKeyDown from also closing the activity while
                // only the dialog was meant to close.
                return true;
            }
        }

        // Reached after finish(), or for any other key or a repeated back event.
        return super.onKeyDown(keyCode, event);
    }
}
