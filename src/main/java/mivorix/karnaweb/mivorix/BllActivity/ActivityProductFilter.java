/*
 * Builds the product-filter screen for one category Id: it fetches that Id's filter groups, then
 * lays out one tab label and one RecyclerView per group. When the Id matches
 * G.LastProductIdForFilter, it restores earlier selections from G.tabFilters. The apply button
 * walks every group's adapter on a background thread and joins the chosen ids into a brand string
 * and a filter string. It also saves each group's ids back into G.tabFilters, then publishes the
 * strings through G and asks ActivityEnhance.getFilterProductList to load products. The lists
 * my_TextView, circleViews, adapterFilters and recyclerViews are parallel, so position i in each
 * belongs to structureFilters group i.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nightonke.jellytogglebutton.JellyToggleButton;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.Adapter.AdapterFilter;
import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureFilter;
import mivorix.karnaweb.mivorix.Structure.TabFilter;

public class ActivityProductFilter extends ActivityEnhance {

    Activity activity;
    LinearLayout lnBtnFilter, lnRcvFilter, lnFilterClear, lnFilter;
    Button btnSetFilter;
    int Id;
    JellyToggleButton jtbFilter;
    /**
     * Rebuilt from scratch on each apply and copied into G.Brands and G.Filters once the
     * background work ends.
     */
    String filterIds = "", filterBrand = "";
    AVLoadingIndicatorView aviFilter;
    /**
     * Index of the group whose list is shown, set by tab clicks; the clear button uses it to pick
     * the adapter to reset. It starts at 0, which matches setViewVisible(0).
     */
    int IndexItemVisible;
    ArrayList<StructureFilter> structureFilters = new ArrayList<>();
    /**
     * These four lists are filled in step with structureFilters, so group i must be at index i in
     * all of them; adding to one out of order would pair a tab with the wrong list.
     */
    final ArrayList<TextView> my_TextView = new ArrayList<>();
    final ArrayList<TextView> circleViews = new ArrayList<>();
    final ArrayList<AdapterFilter> adapterFilters = new ArrayList<>();
    final ArrayList<RecyclerView> recyclerViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_filter);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle("فیلتر کردن محصول"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);

        // -1 when the caller passed no Id; it is still sent to the service and compared with
        // G.LastProductIdForFilter.
        Id = getIntent().getIntExtra(G.ID, -1);

        activity = this;
        lnBtnFilter = (LinearLayout) findViewById(R.id.ln_btn_filter);
        lnRcvFilter = (LinearLayout) findViewById(R.id.ln_rcv_filter);
        btnSetFilter = (Button) findViewById(R.id.btn_set_filter);
        jtbFilter = (JellyToggleButton) findViewById(R.id.jtb_filter);
        lnFilterClear = (LinearLayout) findViewById(R.id.ln_filter_clear);
        lnFilter = (LinearLayout) findViewById(R.id.ln_filter);
        aviFilter = (AVLoadingIndicatorView) findViewById(R.id.avi_filter);

        YaraghService.getFilterList(Id, new YaraghService.OnResponseFilterList() {
            @Override
            public void OnResponseFilterList(boolean response, final ArrayList<StructureFilter> result) {
                // The callback result is moved onto G.handler before any view is touched. A false
                // response leaves structureFilters empty and no tabs are built.
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response) {
                            structureFilters = result;
                            Log.i("filter", "filterResult= " + result.size());
                            makeFilterView();
                        }
                    }
                });
            }
        });


        //region clearFIlter
        lnFilterClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the group whose list is shown, not the others.
                adapterFilters.get(IndexItemVisible).clearFilter();
            }
        });
        //endregion

        //region btnSetFilter_click
        btnSetFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the adapters and building the strings run off the UI thread, while the
                // loading indicator replaces the filter panel until onPostExecute.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        aviFilter.setVisibility(View.VISIBLE);
                        lnFilter.setVisibility(View.GONE);
                        super.onPreExecute();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        try {

                            // A pending slider filter means G.tabFilters holds entries from
                            // elsewhere, so it is emptied here and refilled below with one entry
                            // per group.
                            if (G.SliderHaseFilter == true) {
                                G.tabFilters.clear();
                            }
                            // A later apply on the same screen builds both strings again.
                            filterBrand = "";
                            filterIds = "";
                            for (int i = 0; i < structureFilters.size(); i++) {
                                // Adds about 10 ms per group, so 6 groups wait roughly 60 ms; this
                                // sleep is what can raise the caught InterruptedException.
                                Thread.sleep(10);
                                // Brand groups feed filterBrand and all others feed filterIds,
                                // each by appending the adapter's id string in group order.
                                if (structureFilters.get(i).isBrand()) {
                                    //برند
                                    filterBrand = filterBrand + adapterFilters.get(i).getFilterId();
                                } else {
                                    //فیلتر
                                    filterIds = filterIds + adapterFilters.get(i).getFilterId();
                                }

                                if (G.SliderHaseFilter == true) {
                                    G.tabFilters.add(new TabFilter());
                                    G.tabFilters.get(i).setIDs(adapterFilters.get(i).getIDs());
                                } else {
                                    // Needs G.tabFilters to already hold at least
                                    // structureFilters.size() entries, which makeFilterView adds
                                    // when this Id is new.
                                    G.tabFilters.get(i).setIDs(adapterFilters.get(i).getIDs());
                                }

                            }
                            // After one apply the slider state is used up, so later applies and
                            // restores take the per-group path.
                            G.SliderHaseFilter = false;
                            // Cuts the final character off each string once it has more than one;
                            // for example a 4-character string becomes 3, while a one-character
                            // string is kept whole.
                            if (filterBrand.length() > 1) {
                                filterBrand = filterBrand.substring(0, filterBrand.length() - 1);
                            }
                            if (filterIds.length() > 1) {
                                filterIds = filterIds.substring(0, filterIds.length() - 1);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // The toggle is read here on the UI thread, not in doInBackground.
                        G.OnlyExisting = jtbFilter.isChecked();
                        G.Brands = filterBrand;
                        G.Filters = filterIds;
                        ActivityEnhance.getFilterProductList(Id, 0, false, activity, true, null, null);
                        // The panel comes back 500 ms after the product request starts, not when
                        // it finishes.
                        G.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                aviFilter.setVisibility(View.GONE);
                                lnFilter.setVisibility(View.VISIBLE);
                            }
                        }, 500);

                        super.onPostExecute(aVoid);
                    }
                }.execute();
            }
        });
        //endregion

    }

    public void makeFilterView() {
        // A different Id means cached selections belong to another category, so they are dropped
        // and fresh TabFilter entries are added per group below.
        if (Id != G.LastProductIdForFilter) {
            G.tabFilters.clear();
        }
        for (int i = 0; i < structureFilters.size(); i++) {
            View Filter = getLayoutInflater().inflate(R.layout.item_btn_filter, null);
            TextView txtFilter = (TextView) Filter.findViewById(R.id.txt_filter);
            TextView circleView = (TextView) Filter.findViewById(R.id.circle_view_filter_number);

            my_TextView.add(txtFilter);
            // circleView must be in the list before makeNew runs, since the adapter for group i
            // takes circleViews.get(i).
            circleViews.add(circleView);
            // View ids are set to the group index, so ids repeat across the tab and count views of
            // each group.
            circleViews.get(i).setId(i);
            my_TextView.get(i).setText(structureFilters.get(i).getTitle());
            my_TextView.get(i).setId(i);
            final int Index = i;
            my_TextView.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index is captured per iteration, so each label opens its own group's list.
                    if (my_TextView.get(Index).getId() == v.getId()) {
                        setViewVisible(Index);
                        IndexItemVisible = Index;
                    }

                }
            });
            lnBtnFilter.addView(Filter);
            new setAdapterFilters(i).makeNew();
            // One empty TabFilter per group, only for a new Id, keeps G.tabFilters the same length
            // as the group list for the apply step.
            if (Id != G.LastProductIdForFilter) {
                G.tabFilters.add(new TabFilter());
            }
        }
        // Expects at least one group, since index 0 is shown first.
        setViewVisible(0);
        // Same Id as last time restores saved choices, and setFilterValue reveals the panel;
        // otherwise this Id is remembered and the panel is revealed after 50 ms.
        if (Id == G.LastProductIdForFilter) {
            setFilterValue();
        } else {
            G.LastProductIdForFilter = Id;
            G.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    aviFilter.setVisibility(View.GONE);
                    lnFilter.setVisibility(View.VISIBLE);
                }
            }, 50);
        }
    }


    /**
     * Creates the adapter and RecyclerView for group Index and appends both, so it must be called
     * in increasing index order right after the group's views are added.
     */
    public class setAdapterFilters {
        int Index;
        public setAdapterFilters(int index) {
            Index = index;

        }
        public void makeNew(){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);


            AdapterFilter adapterFilter = new AdapterFilter(activity,
                    structureFilters.get(Index).getStructureItemFilters(),
                    structureFilters.get(Index).isBrand(),
                    circleViews.get(Index)
            );
            adapterFilters.add(adapterFilter);
            RecyclerView rcvFilter = (RecyclerView) getLayoutInflater().inflate(R.layout.item_rcv_filter, null, false);
            rcvFilter.setLayoutManager(linearLayoutManager);
            rcvFilter.setAdapter(adapterFilter);
            recyclerViews.add(rcvFilter);
            // The list starts hidden; setViewVisible decides which one shows.
            recyclerViews.get(Index).setId(Index);
            lnRcvFilter.addView(recyclerViews.get(Index));
        }
    }


    /**
     * Pushes saved ids into each adapter, then restores the stock-only toggle and shows the panel
     * after 100 ms.
     */
    private void setFilterValue() {
        if (G.SliderHaseFilter == true) {
            for (int i= 0;i< adapterFilters.size();i++) {
                try {
                    // With a slider filter pending, every group receives the ids of the first
                    // saved entry instead of its own.
                    adapterFilters.get(i).setItemCheck(G.tabFilters.get(0).getIDs());
                } catch (Exception e) {
            e.printStackTrace();
          }
            }
        } else {
            // Entry i goes to adapter i; a failure in one group is caught so the remaining groups
            // still get their ids.
            for (int i = 0; i < G.tabFilters.size(); i++) {
                try {
                    adapterFilters.get(i).setItemCheck(G.tabFilters.get(i).getIDs());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        jtbFilter.setChecked(G.OnlyExisting);
        G.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                aviFilter.setVisibility(View.GONE);
                lnFilter.setVisibility(View.VISIBLE);
            }
        }, 100);
    }



    //region setViewVisible
    public void setViewVisible(int index) {
        // Resets every label to the unselected colours and hides every list, then marks only index
        // as selected and shows its list.
        for (int i = 0; i < structureFilters.size(); i++) {

            my_TextView.get(i).setBackgroundColor(ContextCompat.getColor(activity, R.color.color_txt_Title));
            my_TextView.get(i).setTextColor(ContextCompat.getColor(activity, R.color.colorWhite));

            recyclerViews.get(i).setVisibility(View.GONE);
        }
        my_TextView.get(index).setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhite));
        my_TextView.get(index).setTextColor(ContextCompat.getColor(activity, R.color.color_txt_Title));
        recyclerViews.get(index).setVisibility(View.VISIBLE);


    }
    //endregion

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key repeats from a held back key are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // G.canback false means a dialog is open; back then closes it instead of leaving the
            // screen.
            if (G.canback) {
                activity.finish();
            } else {
                try {
                    dialog.dismiss();
                    G.canback = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The back press is consumed in both cases, so the default finish never runs.
            return true;

        }
        return super.
                onKeyDown(keyCode, event);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button follows the same rules as back; any other item is still reported as
        // handled.
        if (id == android.R.id.home) {
            if (G.canback) {
                activity.finish();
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);

        // Cart and search entries from the shared menu are hidden on this screen.
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);

        return true;
    }
}
