/*
 * Loads the product list fetched under the key "NewProducts" for one ID and shows it in a
 * horizontal RecyclerView, with a loading indicator while the request runs. setAdapter first sets
 * up the list and shows the indicator, then calls YaraghService from an AsyncTask's background
 * step. The service's callback posts a runnable through G.handler, and only that runnable touches
 * the views for the result. The indicator is hidden on every response, but the container view is
 * revealed and an adapter attached only when the response is successful and not empty.
 */
package mivorix.karnaweb.mivorix.MyClass;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.Adapter.AdapterHorizantallProductList;
import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;
import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.Structure.StructureProductList;

public class NewProductList extends ActivityEnhance {

    RecyclerView recyclerView;
    Activity activity;
    View view;
    int ID;
    AdapterHorizantallProductList adapterHorizantallProductList;
    /**
     * Made visible in onPreExecute and hidden in the posted runnable whatever the response, so a
     * failed or empty result still clears it.
     */
    AVLoadingIndicatorView avLoadingIndicatorView;

    public NewProductList(Activity activity, int ID, RecyclerView recyclerView, AVLoadingIndicatorView avLoadingIndicatorView, View view) {
        this.ID = ID;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.avLoadingIndicatorView = avLoadingIndicatorView;
        this.view = view;
    }

    public void setAdapter() {

        new AsyncTask<Void, Void, Void>() {

            // AsyncTask runs onPreExecute on the UI thread before doInBackground starts, so the
            // layout manager is already in place before any adapter can be attached.
            protected void onPreExecute() {
                super.onPreExecute();
                avLoadingIndicatorView.setVisibility(View.VISIBLE);
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                horizontalLayoutManagaer.setReverseLayout(false);
                recyclerView.setLayoutManager(horizontalLayoutManagaer);
                // Turning off nested scrolling keeps this horizontal list from taking part in an
                // enclosing parent's nested scroll.
                recyclerView.setNestedScrollingEnabled(false);


            }

            @Override
            protected Void doInBackground(Void... params) {
                // The result arrives through the callback rather than through doInBackground's
                // return value, which is always null; the numeric arguments are passed exactly as
                // the service expects them.
                YaraghService.getProductLists("NewProducts", ID, -1, -1, new YaraghService.OnResponseProductList() {
                    @Override
                    public void OnResponseProductList(final boolean response, final boolean isEmpety, final ArrayList<StructureProductList> result) {
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                avLoadingIndicatorView.setVisibility(View.GONE);
                                // A failed or empty response leaves the container view's
                                // visibility and any adapter set earlier untouched.
                                if (response&& !isEmpety) {
                                    view.setVisibility(View.VISIBLE);
                                    Log.i("boz", "result.getStructureGetProductLists ()" + result);
                                    // Each successful response builds a fresh adapter over the
                                    // returned list instead of updating an existing one.
                                    adapterHorizantallProductList = new AdapterHorizantallProductList(result, activity);
                                    recyclerView.setAdapter(adapterHorizantallProductList);
                                }
                            }
                        });
                    }
                });
                return null;
            }
        }.execute();
    }
}
