/*
 * Runs a payment page in a WebView and then checks the outcome with the server. onCreate loads the
 * URL from the intent with JavaScript and DOM storage turned on, and the client keeps every link
 * inside the view. When a finished page's address contains the QUERY path, ReviewPayment posts the
 * saved id to GetBankPaymentResult. Depending on the reply, it sets the basket and payment-end
 * flags, finishes G.currentActivity and shows a success or failure toast.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.wang.avi.AVLoadingIndicatorView;

import mivorix.karnaweb.mivorix.Controler.WebRequestCore;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;

public class ActivityPayment extends ActivityEnhance {
    /**
     * Static, so the last payment URL is shared by every instance of this class.
     */
    static String Url = "";
    /**
     * Matched case-insensitively as a substring of each finished page's URL.
     */
    String QUERY = "/Payment/Payment_M.aspx?";
    WebViewClient mWebClient;
    Activity activity;
    AVLoadingIndicatorView avi;
    int ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        activity = this;
        setContentView(R.layout.activity_payment);
        Url = getIntent().getStringExtra("Url");
        Log.i("payment", Url);
        ID = getIntent().getIntExtra(G.ID, -1);
        WebView wv = (WebView) findViewById(R.id.webView);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps all navigation, including
                // the return redirect, inside the WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The spinner goes away after the first finished page and is not shown again for
                // later pages.
                avi.setVisibility(View.GONE);
                // The bank redirects back to this page once the payment is done
                if (url.toString().toLowerCase().contains(QUERY.toLowerCase()))
                    ReviewPayment(ID);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error only shows its description as a short toast; the page is not
                // retried.
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default implementation cancels the load on an SSL error, so such a page does
                // not open.
                super.onReceivedSslError(view, handler, error);
            }
        });
        wv.loadUrl(Url);
        Log.i("Url= ", Url);
        Log.i("Uri.encode(Url)= ", Uri.encode(Url));


    }

    private void ReviewPayment(int id) {
        new WebRequestCore(G.POST, "GetBankPaymentResult", getQueryMapInfoWhithId(id), new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String response) {
                // Only the exact reply text true counts as success. Any other reply, including an
                // empty one, takes the failure branch.
                if (response.equals("true")) {
                    isBasket = false;
                    EndPayment = true;
                    G.currentActivity.finish();
                    G.mToast(getString(R.string.Payment_Success), G.LONGTIME);
                } else {
                    isBasket = true;
                    EndPayment = false;
                    G.currentActivity.finish();
                    G.mToast(getString(R.string.Payment_Faled), G.LONGTIME);
                }
            }
        }).RequestToServer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // The shared main menu is inflated, and then its search, shopping bag and home items are
        // hidden.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        menu.findItem(R.id.action_home).setVisible(false);
        return true;
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(setActionBarTitle("پرداخت"));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }
}
