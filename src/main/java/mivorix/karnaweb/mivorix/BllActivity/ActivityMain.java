/*
 * Builds the home screen: a toolbar with a navigation drawer, a slider, a grid of top-level
 * categories and a list of new products, each filled from service calls. onCreate wires the drawer
 * and its menu item views, starts the slider and category loads, then sizes the slider and
 * category grid; onConfigurationChanged repeats that sizing. onResume records this screen in G and
 * runs checkLogin again. Category results are posted to G.handler before they touch views. Slider
 * results go straight to setContentToSlider and then wake any thread waiting on the slider layout.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.Adapter.AdapterCategory;
import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.MyClass.NewProductList;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureCategoryOrCategoryDetail;
import mivorix.karnaweb.mivorix.Structure.StructureSlider;

public class ActivityMain extends ActivityEnhance {
    /**
     * Static, so these outlive one instance. The slider callback overwrites structureSliders, and
     * each onCreate reassigns sliderLayout and activity.
     */
    private static ArrayList<StructureSlider> structureSliders = new ArrayList<>();
    private static SliderLayout sliderLayout;
    private static Activity activity;
    private static int cont = 0;

    /**
     * Null until the first successful category response, which is why onConfigurationChanged
     * checks it before notifying.
     */
    AdapterCategory adapterCategory;
    private RecyclerView rcvCategory,rcvNewList;
    AVLoadingIndicatorView aviCategory,aviNewList;
    StaggeredGridLayoutManager layoutManager;
    Button btnfake;
    TextView txtCategory,txtNewList;

    @Override
    protected void onResume() {
        super.onResume();
        G.currentActivity=this;
        // Refreshes activityName and G.currentActivity every time the screen returns to the front,
        // so checkLogin runs against this screen even after other activities replaced those
        // values.
        activityName = G.currentActivity.getClass().getSimpleName();
        checkLogin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        G.currentActivity=this;
        activity = this;
        activityName = this.getClass().getSimpleName();
        Log.i("classname",activityName);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.app_title_name)));

        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        headerLayout = navigationView.getHeaderView(0);
        nav_Menu = navigationView.getMenu();

        // invalidateOptionsMenu exists only from API 11. It makes the system call
        // onCreateOptionsMenu again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.invalidateOptionsMenu();
        }
        // The drawer item at index 1 carries a counter view; it is registered here before
        // BasketCount runs.
        initializeNaveCircleView((TextView) navigationView.getMenu().getItem(1).getActionView().findViewById(R.id.nav_circle_text_view));
        BasketCount();

        sliderLayout = (SliderLayout) findViewById(R.id.slider_layout);
        rcvCategory = (RecyclerView) findViewById(R.id.rcv_category);
        rcvNewList=(RecyclerView)findViewById(R.id.rcv_main_new_list);
        aviCategory=(AVLoadingIndicatorView)findViewById(R.id.avi_category);
        aviNewList=(AVLoadingIndicatorView)findViewById(R.id.avi_main_new_list);
        btnfake=(Button)findViewById(R.id.btnfake);
        txtNewList=(TextView)findViewById(R.id.txt_main_new_list);
        txtCategory=(TextView)findViewById(R.id.txt_category);


        // Passes -1 along with the list, loading indicator and title views; NewProductList fills
        // them itself once setAdapter is called.
        NewProductList newProductList=new NewProductList(activity,-1,rcvNewList,aviNewList,txtNewList);
        newProductList.setAdapter();


        btnfake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent=new Intent(activity,ActivityPriceChart.class);
                intent.putExtra(G.TITLE,"کالا");
                // Opens the price chart with a fixed title and a fixed product ID.
                intent.putExtra(G.ID,3339);
                startActivity(intent);

            }
        });

        // The slider load only starts here. setSliderSize runs at once without waiting for
        // content.
        getSliderContent(sliderLayout);
        setSliderSize(sliderLayout);
        // The column count comes from the inherited helper, based on a 220 item size and the
        // width, so it changes with screen width and orientation.
        layoutManager = new StaggeredGridLayoutManager(getWidthOrHeightColums(220,true), StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);
        rcvCategory.setLayoutManager(layoutManager);
        setAdapter(rcvCategory);

        // With nested scrolling off, the grid scrolls together with its parent instead of on its
        // own.
        rcvCategory.setNestedScrollingEnabled(false);

        //drawar layout
        View menuSocialNetwork = navigationView.getMenu().getItem(14).getActionView();
        // The social icons live in the action view of drawer item 14, so their ids are looked up
        // inside that view rather than in the activity layout.
        ImageView imgTelegram =(ImageView) menuSocialNetwork.findViewById(R.id.img_telegram);
        ImageView imgInstagram =(ImageView) menuSocialNetwork.findViewById(R.id.img_instagram);
        ImageView imgGooglePlus =(ImageView) menuSocialNetwork.findViewById(R.id.img_google_plus);
        ImageView imgAparat =(ImageView) menuSocialNetwork.findViewById(R.id.img_aparat);

        Drawable drawable;
        // Each icon is fetched fresh and tinted with the drawer item color before it is assigned.
        drawable = ContextCompat.getDrawable(activity, R.drawable.ic_telegram);
        drawable.setColorFilter(ContextCompat.getColor(activity, R.color.color_mdrawer_item), PorterDuff.Mode.SRC_ATOP);
        imgTelegram.setImageDrawable(drawable);

        drawable = ContextCompat.getDrawable(activity, R.drawable.ic_instagram);
        drawable.setColorFilter(ContextCompat.getColor(activity, R.color.color_mdrawer_item), PorterDuff.Mode.SRC_ATOP);
        imgInstagram.setImageDrawable(drawable);

        drawable = ContextCompat.getDrawable(activity, R.drawable.ic_google_plus);
        drawable.setColorFilter(ContextCompat.getColor(activity, R.color.color_mdrawer_item), PorterDuff.Mode.SRC_ATOP);
        imgGooglePlus.setImageDrawable(drawable);
        drawable = ContextCompat.getDrawable(activity, R.drawable.ic_aparat);
        drawable.setColorFilter(ContextCompat.getColor(activity, R.color.color_mdrawer_item), PorterDuff.Mode.SRC_ATOP);
        imgAparat.setImageDrawable(drawable);
        // hide icons of social networks that have no address
        try {
            // Any address shorter than 3 characters counts as empty; for example "ab" hides the
            // icon. An exception in any check skips the checks after it, so later icons stay
            // visible.
            if (structureSocialNetwork.getAparat().length() < 3) {
                imgAparat.setVisibility(View.GONE);
            }
            if (structureSocialNetwork.getTelegram().length() < 3) {
                imgTelegram.setVisibility(View.GONE);
            }
            if (structureSocialNetwork.getInstagram().length() < 3) {
                imgInstagram.setVisibility(View.GONE);
            }
            if (structureSocialNetwork.getGooglePlus().length() < 3) {
                imgGooglePlus.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        imgTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each icon passes its network constant to the inherited goSocialNetwork.
                goSocialNetwork(TELEGRAM);
            }
        });
        imgAparat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSocialNetwork(APARAT);
            }
        });
        imgInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSocialNetwork(INSTAGRAM);
            }
        });
        imgGooglePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSocialNetwork(GOOGLEPLUSE);
            }
        });

        View menukarnaWeb = navigationView.getMenu().getItem(15).getActionView();
        // Drawer item 15 holds a text view that opens a fixed web address through openUrl.
        TextView txtKarnaWeb = (TextView) menukarnaWeb.findViewById(R.id.txt_karnaweb);
        txtKarnaWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl("https://developer.example/");
            }
        });
    }

    /**
     * Loads top-level categories into the given RecyclerView and shows aviCategory until a
     * response arrives.
     */
    public void setAdapter(final RecyclerView rcv) {
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the UI thread, so the indicator is visible before the
                // background step starts.
                aviCategory.setVisibility(View.VISIBLE);
            }
            @Override
            protected Void doInBackground(Void... voids) {
                // The service is asked with 1, and the callback re-posts to G.handler before
                // touching views.
                YaraghService.getCategoryOrCategoryDetail(1, new YaraghService.OnResponseCategory() {
                    @Override
                    public void OnResponseCategory(final boolean response, final ArrayList<StructureCategoryOrCategoryDetail> result) {
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Both branches hide the indicator; on failure the grid simply
                                // stays without an adapter.
                                if(response){
                                    adapterCategory=new AdapterCategory(activity,result);
                                    rcv.setAdapter(adapterCategory);
                                    aviCategory.setVisibility(View.GONE);
                                }else {
                                    aviCategory.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
                return null;
            }
        }.execute();

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After rotation or a size change, the slider is resized and a new layout manager is built
        // with a recomputed column count, since the old count was fixed at creation.
        setSliderSize(sliderLayout);

        layoutManager = new StaggeredGridLayoutManager(getWidthOrHeightColums(220,true), StaggeredGridLayoutManager.VERTICAL);
        rcvCategory.setLayoutManager(layoutManager);
        if (adapterCategory != null) {
            adapterCategory.notifyDataSetChanged();
        }
    }
    /**
     * Fetches slider items with -1. On success it stores them in the static list and fills the
     * given layout.
     */
    public void getSliderContent(final SliderLayout sliderLayout) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                YaraghService.getSliderContent(-1, new YaraghService.OnResponseSlider() {
                    @Override
                    public void OnResponseSlider(boolean response, ArrayList<StructureSlider> structureSlider) {
                        if (response) {
                            structureSliders = structureSlider;
                            // Unlike the category callback, this call is not posted to G.handler.
                            setContentToSlider(structureSliders, sliderLayout, structureSlider.size());
                            // notifyAll must be called while holding the monitor of sliderLayout,
                            // or it throws IllegalMonitorStateException. It wakes any thread
                            // waiting on that object.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.activity_main, menu);
        // Inflates the shared menu with only the home item hidden, since this is the home screen.
        menu.findItem(R.id.action_home).setVisible(false);
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back closes an open drawer first, otherwise exits the program
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (!drawer.isDrawerOpen(GravityCompat.START)) {
                // The activity is finished before exitProgram is called. Both branches return
                // true, so the default back handling never runs for a first press.
                activity.finish();
                exitProgram();
                return true;
            } else {
                drawer.closeDrawer(GravityCompat.START);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
