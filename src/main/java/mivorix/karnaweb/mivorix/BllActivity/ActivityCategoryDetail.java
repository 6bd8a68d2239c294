/*
 * Shows one category's screen: the category id and title come from the launching intent, and three
 * independent loads start from onCreate. A background task fetches slider content into
 * sliderLayout, NewProductList fills the new-product list, and
 * YaraghService.getCategoryOrCategoryDetail fills the staggered grid, whose answer is posted to
 * G.handler before any view is touched. structureSliders and the grid's layout manager are shared
 * with onConfigurationChanged, which resizes the slider once content exists and rebuilds the grid
 * columns for the new width. Back and Up both finish the activity and drop the last entry of the
 * inherited circleViews list.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.Adapter.AdapterCategoryDetail;
import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.MyClass.NewProductList;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureCategoryOrCategoryDetail;
import mivorix.karnaweb.mivorix.Structure.StructureSlider;

public class ActivityCategoryDetail extends ActivityEnhance {
    /**
     * Same object as this, kept so the anonymous callbacks below can pass it as the context.
     */
    Activity activity;
    AVLoadingIndicatorView aviCategoryDetail;
    StaggeredGridLayoutManager layoutManager;
    TextView txtNewList;
    RecyclerView rcvCategoryDetail, rcvNewList;
    AdapterCategoryDetail adapterCategoryDetail;
    private int Id;
    private ArrayList<StructureSlider> structureSliders = new ArrayList<>();
    private SliderLayout sliderLayout;
    AVLoadingIndicatorView aviNewList;
    private String Title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);
        // Falls back to -1 when the intent has no G.ID extra; that value is passed unchecked to
        // the slider, new-product and category requests.
        Id = getIntent().getIntExtra(G.ID, -1);
        Title = getIntent().getStringExtra(G.TITLE);
        activity = this;

        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(Title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rcvCategoryDetail = (RecyclerView) findViewById(R.id.rcv_category_detail);
        aviCategoryDetail = (AVLoadingIndicatorView) findViewById(R.id.avi_category_detail);
        rcvNewList = (RecyclerView) findViewById(R.id.rcv_category_detail_new_list);
        aviNewList = (AVLoadingIndicatorView) findViewById(R.id.avi_category_detail_new_list);
        txtNewList = (TextView) findViewById(R.id.txt_category_detail_new_list);

        sliderLayout = (SliderLayout) findViewById(R.id.slider_layout);
        // Started before the grid is set up; it only starts the request, and sliderLayout is
        // filled later when the answer arrives.
        getSliderContent(sliderLayout);
        NewProductList newProductList = new NewProductList(activity, Id, rcvNewList, aviNewList,txtNewList);
        newProductList.setAdapter();

        // Column count comes from getWidthOrHeightColums(220, true); the same call is repeated on
        // a configuration change so the grid follows the new screen width.
        layoutManager = new StaggeredGridLayoutManager(getWidthOrHeightColums(220, true), StaggeredGridLayoutManager.VERTICAL);
        rcvCategoryDetail.setLayoutManager(layoutManager);
        // Stops the grid from dispatching its own nested scroll.
        rcvCategoryDetail.setNestedScrollingEnabled(false);

        YaraghService.getCategoryOrCategoryDetail(Id, new YaraghService.OnResponseCategory() {
            @Override
            public void OnResponseCategory(final boolean response, final ArrayList<StructureCategoryOrCategoryDetail> result) {
                // The answer is posted to G.handler because it changes views; the spinner hides on
                // failure too, leaving the grid without an adapter.
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        aviCategoryDetail.hide();
                        if (response) {
                            adapterCategoryDetail = new AdapterCategoryDetail(activity, result);
                            rcvCategoryDetail.setAdapter(adapterCategoryDetail);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            try {
                // finish runs before the remove, so when circleViews is empty remove(-1) throws
                // IndexOutOfBoundsException, which is caught and the activity still closes. The
                // method returns true for every menu item.
                activity.finish();
                circleViews.remove(circleViews.size() - 1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; held-key repeats go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            try {
                activity.finish();
                circleViews.remove(circleViews.size() - 1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // structureSliders stays empty until a slider request succeeds, so an empty slider is
        // never resized.
        if (!structureSliders.isEmpty()) {
            setSliderSize(sliderLayout);
        }
        // Posted so the rebuild runs after the current call returns; the existing adapter is
        // reused and only told to redraw.
        G.handler.post(new Runnable() {
            @Override
            public void run() {
                layoutManager = new StaggeredGridLayoutManager(getWidthOrHeightColums(220, true), StaggeredGridLayoutManager.VERTICAL);
                rcvCategoryDetail.setLayoutManager(layoutManager);
                if (adapterCategoryDetail != null) {
                    adapterCategoryDetail.notifyDataSetChanged();
                }
            }
        });
    }

    public void getSliderContent(final SliderLayout sliderLayout) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Only registers the request, so doInBackground returns at once and the callback
                // does the slider work whenever it is called.
                YaraghService.getSliderContent(Id, new YaraghService.OnResponseSlider() {
                    @Override
                    public void OnResponseSlider(final boolean response, final ArrayList<StructureSlider> result) {
                        if (response) {
                            // Replaces the field so onConfigurationChanged knows content now
                            // exists.
                            structureSliders = result;
                            setSliderSize(sliderLayout);
                            setContentToSlider(structureSliders, sliderLayout, result.size());
                            // notifyAll needs the caller to hold sliderLayout's monitor, or it
                            // throws IllegalMonitorStateException; this wakes any thread waiting
                            // on that object.
                            synchronized (sliderLayout) {
                                sliderLayout.notifyAll();
                            }
                        }
                    }
                });

                return null;
            }
        }.execute();
    }
}
