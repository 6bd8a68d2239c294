/*
 * Shows a paged product list for one category Id in a staggered grid that can switch between one
 * and two columns. On start it resets the shared sort and filter state in G, keeping saved filters
 * only when the caller passed HaseFilter. Pages of Count items are requested through
 * ActivityEnhance.getFilterProductList, first from setAdapter and then from the scroll listener
 * near the end of the list. Start tracks the next offset. Sorting goes through G.showSortDialog
 * with G.listenerFilter, and filtering opens ActivityProductFilter for request code 2, whose
 * result swaps the adapter's data.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.Adapter.AdapterProductLists;
import mivorix.karnaweb.mivorix.CustomClass.GridLayoutManagerWithSmoothScroller;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureProductList;

public class ActivityProductLists extends ActivityEnhance {

    RecyclerView rcvProductLists;
    AVLoadingIndicatorView aviProductLists, aviProductListsUpdate;
    ArrayList<StructureProductList> structureProductLists = new ArrayList<>();
    GridLayoutManagerWithSmoothScroller gridLayoutManager;
    Activity activity;
    int Id;
    /**
     * One first-visible position per span; only the first span's value is read.
     */
    int[] pastVisiblesItems;
    int visibleItemCount, totalItemCount;
    /**
     * Offset of the next page: 0 for the first request, then 10, 20 and so on as each request adds
     * Count.
     */
    private int Start = 0;
    private int Count = 10;
    /**
     * Tracks whether the scroll-to-top button is shown, so it is animated in once and not again on
     * every scroll step.
     */
    private boolean isshow = false;
    ImageView imgMoveUp, imgStyleLayput;
    LinearLayout lnProductFilter, lnProductSort, lnStyleLayput;
    /**
     * true means one column, false means two.
     */
    boolean styleLayout = true;
    AdapterProductLists adapterProductLists;
    String Title;
    boolean HaseFilter=false;
    TextView txtNoData;

    @Override
    protected void onRestart() {
        super.onRestart();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        Id = getIntent().getIntExtra(G.ID, -1);
        Title = getIntent().getStringExtra(G.TITLE);
        HaseFilter = getIntent().getBooleanExtra(G.HaseFilter, false);
        activity = this;
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(Title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Each visit starts with sort 1, all stock shown and no brand choice.
        G.SortNumber = 1;
        G.OnlyExisting = false;
        G.Brands = "";
        // Without the HaseFilter extra, saved filter choices are wiped and
        // G.LastProductIdForFilter is set to -1, so the filter screen treats any Id as new and
        // builds fresh selections.
        if (!HaseFilter) {
            G.Filters = "";
            G.tabFilters.clear();
            G.LastProductIdForFilter = -1;
            G.SliderHaseFilter = false;
        }

        // Opens the gate the scroll listener checks before loading another page.
        G.isEndData = false;
        G.loaded = true;

        rcvProductLists = (RecyclerView) findViewById(R.id.rcv_product_lists);
        aviProductLists = (AVLoadingIndicatorView) findViewById(R.id.avi_product_lists);
        aviProductListsUpdate = (AVLoadingIndicatorView) findViewById(R.id.avi_product_lists_update);
        imgMoveUp = (ImageView) findViewById(R.id.img_move_up);
        lnProductFilter = (LinearLayout) findViewById(R.id.ln_product_filter);
        lnProductSort = (LinearLayout) findViewById(R.id.ln_product_sort);
        lnStyleLayput = (LinearLayout) findViewById(R.id.ln_style_layput);
        imgStyleLayput = (ImageView) findViewById(R.id.img_style_layput);
        txtNoData=(TextView)findViewById(R.id.txt_no_data);

        aviProductLists.setVisibility(View.GONE);
        aviProductListsUpdate.setVisibility(View.GONE);

        gridLayoutManager = new GridLayoutManagerWithSmoothScroller(1, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setReverseLayout(false);
        rcvProductLists.setLayoutManager(gridLayoutManager);
        rcvProductLists.smoothScrollToPosition(2);

        imgMoveUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rcvProductLists.smoothScrollToPosition(0);
                imgMoveUp.setVisibility(View.GONE);
            }
        });

        lnProductFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActivityProductFilter.class);
                intent.putExtra(G.ID, Id);
                // Request code 2 is the one onActivityResult checks.
                activity.startActivityForResult(intent, 2);
                G.currentActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        });

        lnProductSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.showSortDialog(Id, adapterProductLists);
                // Once a sort is applied, the first page is reloaded, so paging resumes at 10 and
                // the local list mirrors the adapter's data.
                G.listenerFilter = new G.OnResponseSort() {
                    @Override
                    public void OnResponseFilter(boolean response) {
                        if (response) {
                            Start = 10;
                            structureProductLists = adapterProductLists.getSrtucture();
                        }
                    }
                };
                Log.i("sort", "false");
            }
        });


        lnStyleLayput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle swaps in a new layout manager with 1 or 2 spans and the matching
                // icon.
                styleLayout = !styleLayout;
                animator.fadeInFast(rcvProductLists);
                Log.i("styleLayout= ", styleLayout + "");
                if (styleLayout) {
                    gridLayoutManager = new GridLayoutManagerWithSmoothScroller(1, StaggeredGridLayoutManager.VERTICAL);
                    imgStyleLayput.setImageDrawable(ContextCompat.getDrawable(G.currentActivity, R.drawable.style_layout2));
                } else {
                    gridLayoutManager = new GridLayoutManagerWithSmoothScroller(2, StaggeredGridLayoutManager.VERTICAL);
                    imgStyleLayput.setImageDrawable(ContextCompat.getDrawable(G.currentActivity, R.drawable.style_layout1));
                }
                // The new manager must be stored in gridLayoutManager, since the scroll listener
                // reads it; the adapter is re-set so items rebind for the new span count.
                rcvProductLists.setLayoutManager(gridLayoutManager);
                adapterProductLists.UpdateLayout();
                rcvProductLists.setAdapter(adapterProductLists);
            }
        });

        rcvProductLists.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = gridLayoutManager.getChildCount();
                pastVisiblesItems = gridLayoutManager.findFirstVisibleItemPositions(null);
                // Upward scroll only: the top button appears once the first visible position plus
                // visible count reaches 10 and hides again below 10.
                if (dy < 0) {
                    if ((visibleItemCount + pastVisiblesItems[0]) >= 10 && !isshow) {
                        animator.slideInFromDown(imgMoveUp);
                        imgMoveUp.setVisibility(View.VISIBLE);
                        isshow = true;
                    } else if ((visibleItemCount + pastVisiblesItems[0]) < 10 && isshow) {
                        imgMoveUp.setVisibility(View.GONE);
                        isshow = false;
                    }
                }
                // Downward scroll loads the next page when within two items of the end; for
                // example with 10 items, 4 on screen and first visible at 4, 4 + 4 = 8 >= 10 - 2.
                if (dy > 0) {
                    totalItemCount = gridLayoutManager.getItemCount();
                    Log.i("scroll_loaded", G.loaded + "");
                    Log.i("scroll_isEndData", G.isEndData + "");
                    if (G.loaded && !G.isEndData) {
                        if ((visibleItemCount + pastVisiblesItems[0]) >= (totalItemCount - 2)) {
                            aviProductListsUpdate.setVisibility(View.VISIBLE);
                            // Closing the gate stops repeat loads from further scroll events until
                            // G.loaded is true again.
                            G.loaded = false;
                            Log.i("update", "Last Item Wow !");
                            // The request starts 100 ms later, after the update indicator is
                            // shown.
                            G.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateAdapter();
                                }
                            }, 100);

                        }
                    }
                }
            }
        });

        rcvProductLists.getScrollState();


        setAdapter(rcvProductLists);
    }

    /**
     * Creates the adapter over structureProductLists and requests the first page from Start, then
     * advances Start by Count.
     */
    public void setAdapter(RecyclerView rcvProductLists) {
        rcvProductLists.setAdapter(adapterProductLists = new AdapterProductLists(structureProductLists, activity));
        ActivityEnhance.getFilterProductList(Id, Start, true, G.currentActivity, false, adapterProductLists, aviProductLists);
        Start = Start + Count;
    }

    /**
     * Asks for the page at Start and advances Start at once, before the response arrives.
     */
    public void updateAdapter() {
        ActivityEnhance.getFilterProductList(Id, Start, true, G.currentActivity, false, adapterProductLists, aviProductListsUpdate);
        Start = Start + Count;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (G.canback) {
                try {
                    activity.finish();
                    circleViews.remove(circleViews.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // With a dialog open, back closes it and, if a sort listener is set, reports a
                    // successful sort so Start and the local list are reset.
                    dialog.dismiss();
                    G.canback = true;
                    if (G.listenerFilter != null) {
                        G.listenerFilter.OnResponseFilter(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
                    if (G.listenerFilter != null) {
                        G.listenerFilter.OnResponseFilter(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;

        }
        return super.
                onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener captures this activity, so it is cleared when the screen goes away.
        G.listenerFilter = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            // Only a RESULT_OK reply carries the "FilterList" extra used to replace the adapter's
            // data; paging then resumes at offset 10.
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                adapterProductLists.swap((ArrayList) bundle.getSerializable("FilterList"));
                Start = 10;
            }
        }
    }
}
