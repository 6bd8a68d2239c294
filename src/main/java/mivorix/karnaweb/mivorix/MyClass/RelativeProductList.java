/*
 * Fetches the product list under the key "RelatedProducts" for one ID and shows it in a horizontal
 * RecyclerView, with no loading indicator. setAdapter sets up the list's layout on the UI thread
 * and then calls YaraghService from an AsyncTask's background step. The service's callback posts a
 * runnable through G.handler that reveals the container view and attaches an adapter, but only for
 * a successful, non-empty response.
 */
package mivorix.karnaweb.mivorix.MyClass;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.Adapter.AdapterHorizantallProductList;
import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;
import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.Structure.StructureProductList;

public class RelativeProductList extends ActivityEnhance {

    RecyclerView recyclerView;
    Activity activity;
    View view;
    int ID;
    AdapterHorizantallProductList adapterHorizantallProductList;

    public RelativeProductList(Activity activity, int ID, RecyclerView recyclerView, View view) {
        this.ID = ID;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.view = view;
    }

    public void setAdapter() {

        new AsyncTask<Void, Void, Void>() {

            // AsyncTask runs this on the UI thread before doInBackground, so the layout manager
            // exists before the adapter is set.
            protected void onPreExecute() {
                super.onPreExecute();
                LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                horizontalLayoutManagaer.setReverseLayout(false);
                recyclerView.setLayoutManager(horizontalLayoutManagaer);
                // With nested scrolling off, the horizontal list does not join an enclosing
                // parent's nested scroll.
                recyclerView.setNestedScrollingEnabled(false);



            }

            @Override
            protected Void doInBackground(Void... params) {
                // The outcome is delivered to the callback; doInBackground itself always returns
                // null.
                YaraghService.getProductLists("RelatedProducts", ID, -1, -1, new YaraghService.OnResponseProductList() {
                    @Override
                    public void OnResponseProductList(final boolean response, final boolean isEmpety, final ArrayList<StructureProductList> result) {
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // On failure or an empty result nothing changes, so the container
                                // view keeps whatever visibility it already had.
                                if (response&& !isEmpety) {
                                    view.setVisibility(View.VISIBLE);
                                    Log.i("boz", "result.getStructureGetProductLists ()" + result);
                                    // A new adapter is created for every successful response
                                    // rather than the existing one being refreshed.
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
