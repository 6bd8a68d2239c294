/*
 * Searches products page by page and lists the results. Submitting more than two trimmed
 * characters in the MaterialSearchView resets paging and clears the list. setAdapter then fetches
 * the first page through YaraghService.getProductListsSearchResult with a JSON body of Query,
 * Start and Count. Scrolling down near the end calls updateAdapter for the next page, guarded by
 * loading and isEndData; every response is posted to G.handler, where Start advances by Count and
 * rows are set or appended. Scrolling up past about ten items shows a button that jumps back to
 * the top. The inherited isActivitySearch flag is set on create and cleared on back or home.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import mivorix.karnaweb.mivorix.Adapter.AdapterProductLists;
import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.CustomClass.GridLayoutManagerWithSmoothScroller;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureProductList;

public class ActivitySearch extends ActivityEnhance {
    Activity activity;
    AVLoadingIndicatorView aviProductListsUpdate;
    AVLoadingIndicatorView aviProductLists;
    ImageView imgMoveUp;
    RecyclerView rcvProductLists;
    LinearLayout lnMainFilter;
    LinearLayout lnSearchState;
    /**
     * Starts as a single space, which the custom action bar shows until a query is submitted.
     */
    String Title = " ";
    String mQuery;
    AdapterProductLists adapterProductLists;
    ArrayList<StructureProductList> structureProductLists = new ArrayList<>();
    GridLayoutManagerWithSmoothScroller gridLayoutManager;
    int visibleItemCount, totalItemCount;
    /**
     * Holds the first visible adapter position for each span; with one span only index 0 is read.
     */
    int[] pastVisiblesItems;
    /**
     * True means the next page may be requested. It is cleared while a page request is pending and
     * set again after a non-empty page arrives or the request fails.
     */
    private boolean loading = true;
    /**
     * Offset of the next page to request. After the first page of 10 it is 10, so the next request
     * asks for items 10 to 19.
     */
    private int Start = 0;
    private int Count = 10;
    private boolean isshow = false;
    /**
     * Set once a later page comes back empty and reset only by a new submit, so it stops all
     * further page requests for the current query.
     */
    boolean isEndData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Toolbar bottomToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(bottomToolbar);

        activity = this;


        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(Title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rcvProductLists = (RecyclerView) findViewById(R.id.rcv_product_lists);
        aviProductLists = (AVLoadingIndicatorView) findViewById(R.id.avi_product_lists);
        aviProductListsUpdate = (AVLoadingIndicatorView) findViewById(R.id.avi_product_lists_update);
        lnSearchState = (LinearLayout) findViewById(R.id.ln_search_state);
        imgMoveUp = (ImageView) findViewById(R.id.img_move_up);
        lnMainFilter = (LinearLayout) findViewById(R.id.ln_main_filter);
        aviProductLists.setVisibility(View.GONE);
        aviProductListsUpdate.setVisibility(View.GONE);
        lnMainFilter.setVisibility(View.GONE);

        // A single span in the vertical direction gives a one-column list.
        gridLayoutManager = new GridLayoutManagerWithSmoothScroller(1, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setReverseLayout(false);
        rcvProductLists.setLayoutManager(gridLayoutManager);
        rcvProductLists.smoothScrollToPosition(2);

        imgMoveUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rcvProductLists.smoothScrollToPosition(1);
                imgMoveUp.setVisibility(View.GONE);
            }
        });

        rcvProductLists.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The number of attached children plus the first visible position approximates the
                // position just past the last visible item.
                visibleItemCount = gridLayoutManager.getChildCount();
                pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPositions(null);

                // While scrolling up, with first visible 6 and 5 children the sum 11 ≥ 10 shows
                // the button. isshow keeps the slide animation from replaying on every scroll
                // event.
                if (dy < 0) {
                    if ((visibleItemCount + pastVisiblesItems[0] >= 10) && !isshow) {
                        animator.slideInFromDown(imgMoveUp);
                        imgMoveUp.setVisibility(View.VISIBLE);
                        isshow = true;
                    } else if (visibleItemCount + pastVisiblesItems[0] < 10 && isshow) {
                        imgMoveUp.setVisibility(View.GONE);
                        isshow = false;
                    }
                }

                if (dy > 0) {
                    totalItemCount = gridLayoutManager.getItemCount();

                    if (loading && !isEndData) {
                        // With 10 items, first visible 4 and 4 children, 8 ≥ 10 − 2 triggers a
                        // load. loading is cleared first so later scroll events cannot queue a
                        // second request for the same page.
                        if ((visibleItemCount + pastVisiblesItems[0]) >= (totalItemCount - 2)) {
                            aviProductListsUpdate.setVisibility(View.VISIBLE);
                            loading = false;
                            Log.i("...", "Last Item Wow !");
                            G.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateAdapter(mQuery);
                                }
                            }, 100);
                        }
                    }
                }

            }
        });

        imgMoveUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rcvProductLists.smoothScrollToPosition(0);
                imgMoveUp.setVisibility(View.GONE);
            }
        });


        // Flag inherited from ActivityEnhance; it is cleared again on back and up.
        isActivitySearch = true;
        // searchView is a field inherited from ActivityEnhance and is also bound to the menu item
        // in onCreateOptionsMenu.
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setSuggestions(getResources().getStringArray(R.array.query_suggestions));
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setHint(getString(R.string.search_hint));
        searchView.setHintTextColor(ContextCompat.getColor(G.currentActivity, R.color.color_txt_SubTitle));
        searchView.showSearch(false);
        searchView.showVoice(true);
        searchView.clearAnimation();
        searchView.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_fast));
        Drawable drawable = ContextCompat.getDrawable(G.currentActivity, R.drawable.back_arrow_rtl);
        drawable.setColorFilter(ContextCompat.getColor(G.currentActivity, R.color.color_txt_Title), PorterDuff.Mode.SRC_ATOP);
        searchView.setBackIcon(drawable);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                String trimmedQuery = query.trim();
                // Length is measured after trimming: "  ab " is rejected with a toast and "abc" is
                // accepted.
                if (trimmedQuery.length() > 2) {
                    Title = trimmedQuery;
                    // Paging state is reset before setAdapter runs, because setAdapter reads Start
                    // when it builds the request body.
                    Start = 0;
                    isEndData = false;
                    loading = true;

                    // Emptying the list first clears the old results from view before the new
                    // first page arrives; any exception here is only logged.
                    try {
                        if (structureProductLists.size() > 0) {
                            structureProductLists.clear();
                            adapterProductLists.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    getSupportActionBar().setTitle(setActionBarFont(Title, G.currentActivity));
                    setAdapter(rcvProductLists, trimmedQuery);
                    // mQuery is kept so that updateAdapter, called from the scroll listener, asks
                    // for further pages of the same query.
                    mQuery = trimmedQuery;

                    searchView.closeSearch();
                } else {
                    G.mToast(getString(R.string.searchTextLenError), G.SHORTTIME);
                }
                // Returns true in both branches, so the submit is always consumed here.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });

        searchView.setVoiceSearch(true);
    }

    public void setAdapter(final RecyclerView recyclerView, String query) {
        // Builds a body such as {"Query":"shoe","Start":0,"Count":10}. If a put fails, the raw
        // query string is sent instead.
        JSONObject jsonQuery = new JSONObject();
        String queryMap = query;
        try {
            jsonQuery.put("Query", queryMap);
            jsonQuery.put("Start", Start);
            jsonQuery.put("Count", Count);
            queryMap = jsonQuery.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String finalQueryMap = queryMap;
        // onPreExecute shows the full-list spinner before the request. The service callback posts
        // its result to G.handler before touching any views.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                aviProductLists.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... params) {
                YaraghService.getProductListsSearchResult(finalQueryMap, new YaraghService.OnResponseProductList() {
                    @Override
                    public void OnResponseProductList(final boolean response,final boolean isEmpety,final  ArrayList<StructureProductList> structureProductLists) {
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // When the request fails, the list is left as it was and only the
                                // spinner is hidden. An empty first page shows the search-state
                                // view and leaves Start unchanged.
                                if (response) {
                                    if (isEmpety){
                                        lnSearchState.setVisibility(View.VISIBLE);
                                    }else{
                                        Start += Count;
                                        lnSearchState.setVisibility(View.GONE);
                                        if (ActivitySearch.this.structureProductLists.size()>0){
                                            ActivitySearch.this.structureProductLists.clear();
                                        }
                                        // The field now refers to the list returned by the
                                        // service, so later pages from updateAdapter are appended
                                        // to that same object.
                                        ActivitySearch.this.structureProductLists=structureProductLists;
                                        adapterProductLists = new AdapterProductLists(ActivitySearch.this.structureProductLists, activity);
                                        // A new adapter replaces the previous one rather than
                                        // updating it in place.
                                        recyclerView.swapAdapter(adapterProductLists, false);
                                    }
                                }

                                aviProductLists.setVisibility(View.GONE);
                            }
                        });
                    }
                });
                return null;
            }


        }.execute();
    }

    /**
     * Sends the same request shape as setAdapter, but Start now holds the offset of the next page.
     */
    public void updateAdapter(String query) {
        JSONObject jsonQuery = new JSONObject();
        String queryMap = query;
        try {
            jsonQuery.put("Query", queryMap);
            jsonQuery.put("Start", Start);
            jsonQuery.put("Count", Count);
            queryMap = jsonQuery.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String finalQueryMap = queryMap;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                aviProductListsUpdate.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... params) {
                // All UI changes in the callback are posted to G.handler, as in setAdapter.
                YaraghService.getProductListsSearchResult(finalQueryMap, new YaraghService.OnResponseProductList() {
                    @Override
                    public void OnResponseProductList(final boolean response,final boolean isEmpety,final  ArrayList<StructureProductList> structureProductLists) {
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (response) {
                                    if (isEmpety){
                                        // loading stays false here, so together with isEndData no
                                        // further page is requested until a new submit resets
                                        // both.
                                        isEndData = true;
                                    }else {
                                        // Re-arms the scroll listener after real data arrives.
                                        loading = true;
                                        Log.i("update", "update result= " + String.valueOf(structureProductLists));
                                        Start += Count;
                                        ActivitySearch.this.structureProductLists.addAll(structureProductLists);
                                        Log.i("boz", "result.getStructureGetProductLists ()" + ActivitySearch.this.structureProductLists);
                                        adapterProductLists.notifyDataSetChanged();
                                        // Position is size minus Count: after appending a full
                                        // page, a size of 20 notifies position 10, the first new
                                        // row. With a short page of 7 rows the size is 17, so
                                        // position 7 is notified.
                                        rcvProductLists.getAdapter().notifyItemChanged((ActivitySearch.this.structureProductLists.size()-Count),structureProductLists);
                                    }
                                } else {
                                    // A failed page may be asked for again on the next scroll.
                                    loading = true;
                                }

                                aviProductListsUpdate.setVisibility(View.GONE);
                            }
                        });
                    }
                });
                return null;
            }


        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);

        // The shopping and home items are hidden on this screen. The search item is handed to
        // searchView so that tapping it opens the search bar.
        MenuItem itemShopping = menu.findItem(R.id.action_shopping_bag);
        MenuItem itemHome = menu.findItem(R.id.action_home);
        itemShopping.setVisible(false);
        itemHome.setVisible(false);

        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {

            // The flag is cleared and the search bar closed before finishing, which matches what
            // the home branch below does for the flag.
            isActivitySearch = false;
            searchView.closeSearch();
            activity.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                isActivitySearch = false;
                activity.finish();
                break;
        }
        // Returns true for every item, so items other than home are consumed without any action.
        return true;
    }
}
