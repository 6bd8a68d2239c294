/*
 * Shows the user's wish list in the product-list layout, reused with its filter bar and update
 * spinner hidden and a one-column grid. setAdapter fetches the items through
 * YaraghService.getWishList inside an AsyncTask. The reply callback then either fills the list or
 * shows the no-data text. A result with request code 1 removes the row at the returned position
 * and shows a snackbar. Back from the action bar or the hardware key closes the screen and drops
 * the last entry of circleViews.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.Adapter.AdapterProductLists;
import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.CustomClass.GridLayoutManagerWithSmoothScroller;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureProductList;

public class ActivityWishList extends ActivityEnhance {
    Activity activity;
    String Title;
    //GridLayoutManager
    GridLayoutManagerWithSmoothScroller gridLayoutManager;
    AdapterProductLists adapterProductLists;
    //object
    RecyclerView rcvProductLists;

    AVLoadingIndicatorView aviProductLists,aviProductListsUpdate;
    TextView txtNoData;
    LinearLayout lnMainFilter;
    ImageView imgMoveUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);


        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.title_activity_wish_list)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        activity = this;
        rcvProductLists = (RecyclerView) findViewById(R.id.rcv_product_lists);
        aviProductLists = (AVLoadingIndicatorView) findViewById(R.id.avi_product_lists);
        aviProductListsUpdate = (AVLoadingIndicatorView) findViewById(R.id.avi_product_lists_update);
        imgMoveUp = (ImageView) findViewById(R.id.img_move_up);
        lnMainFilter = (LinearLayout) findViewById(R.id.ln_main_filter);
        txtNoData = (TextView) findViewById(R.id.txt_no_data);

        aviProductLists.setVisibility(View.GONE);
        aviProductListsUpdate.setVisibility(View.GONE);
        lnMainFilter.setVisibility(View.GONE);

        // A staggered grid with a span count of 1 lays the products out one per row, top to bottom
        // because reverse layout is off.
        gridLayoutManager = new GridLayoutManagerWithSmoothScroller(1, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setReverseLayout(false);
        rcvProductLists.setLayoutManager(gridLayoutManager);

        rcvProductLists.smoothScrollToPosition(2);

        // The move-up button scrolls back to the first item and hides itself. Nothing in this
        // class makes it visible again.
        imgMoveUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rcvProductLists.smoothScrollToPosition(0);
                imgMoveUp.setVisibility(View.GONE);
            }
        });


        setAdapter(rcvProductLists, getQueryMapInfo());
    }
    /**
     * recyclerView and QeryMap are final so that the anonymous task and its callback can read
     * them.
     */
    public void setAdapter(final RecyclerView recyclerView, final String QeryMap) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the UI thread, so the loading spinner appears before the
                // request starts.
                aviProductLists.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... voids) {

                // doInBackground returns null as soon as getWishList returns. The list, the empty
                // text and the spinner change only inside the callback.
                YaraghService.getWishList(QeryMap, new YaraghService.OnResponseWishList() {
                            @Override
                            public void OnResponseWishList(boolean response, boolean isEmpty, ArrayList<StructureProductList> lists) {
                                if (response) {

                                    // On an empty reply no adapter is created and only the no-data
                                    // text appears. On a failed reply neither the list nor the
                                    // empty text changes, and only the spinner is hidden.
                                    if (isEmpty == true) {
                                        txtNoData.setVisibility(View.VISIBLE);
                                    } else {
                                        adapterProductLists = new AdapterProductLists(lists, activity);
                                        recyclerView.setAdapter(adapterProductLists);
                                    }
                                }
                                aviProductLists.setVisibility(View.GONE);
                            }
                        });

                return null;
            }
        }.execute();
    }
    //Action backPressed
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled, but true is returned for every item, so other selections
        // skip the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                try {
                    // finish comes before the removal from circleViews, so the screen closes even
                    // if that removal throws. The catch just prints the error.
                    activity.finish();
                    circleViews.remove(circleViews.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
        return true;
    }

    //onBackPressed for Close Activity
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key is handled, and returning true stops the default
        // back behaviour from running as well.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            try {
                activity.finish();
                circleViews.remove(circleViews.size() - 1);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled. The returned "ItemPosition" extra chooses
        // the row to remove, and an intent without that extra passes -1 to removeAt.
        if(requestCode == 1) {
            if(resultCode == Activity.RESULT_OK){
                int item_position= data.getIntExtra("ItemPosition",-1);
                adapterProductLists.removeAt(item_position);

                // The removal confirmation is shown through a Runnable posted to G.handler, with
                // the short duration from G.SHORTTIME.
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showSnackBar("کالای مورد نظر از لیست علاقه مندی ها حذف گردید.",G.SHORTTIME);
                    }
                });
            }
        }
    }
}
