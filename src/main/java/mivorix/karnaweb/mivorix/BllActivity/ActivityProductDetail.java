/*
 * Shows one product's detail page. It reads the product id, title, badge and list position from
 * the launching Intent, starts the related and new product lists, then asks YaraghService for the
 * product detail and fills the page from that callback. The response decides which sections,
 * sub-product lists, color and size pickers and boom menu buttons appear, and which gallery images
 * go into a slider that a worker thread fills one image at a time. Every adapter and picker
 * reports selection changes to setPrice, which keeps a running total, and the basket click
 * collects IDs from those same objects. Back and home close an open dialog first and otherwise
 * finish with a result built from ItemPosition and the favorite state.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomButtons.TextOutsideCircleButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;
import com.nightonke.boommenu.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.Adapter.AdapterSubProduct;
import mivorix.karnaweb.mivorix.Controler.WebRequestCore;
import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.MyClass.MakeContentProductColor;
import mivorix.karnaweb.mivorix.MyClass.NewProductList;
import mivorix.karnaweb.mivorix.MyClass.RelativeProductList;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureAddProduct;
import mivorix.karnaweb.mivorix.Structure.StructureGallery;
import mivorix.karnaweb.mivorix.Structure.StructureProductDetail;
import mivorix.karnaweb.mivorix.Structure.StructureProductProperty;
import mivorix.karnaweb.mivorix.Structure.StructureSlider;
import mivorix.karnaweb.mivorix.Structure.StructureSubProduct;

public class ActivityProductDetail extends ActivityEnhance {

    //region Vars
    private WebView webviewProductDetailDescription;
    LinearLayout lnDescription;
    String productDescription = "";
    String productTechSpecs = "";
    String productCatalogueFileUrl = "";
    String productVideoLink = "";
    /**
     * One flag per boom menu slot, in the same index order as the titles, drawables and colors
     * arrays in makeBoomMenuButton. The detail callback clears slots 2 to 5 when their data is
     * empty, and nothing in this class clears slots 0 or 1.
     */
    boolean[] BMBVisibility = new boolean[]{true, true, true, true, true, true};
    Bundle bundleObject = new Bundle();
    ArrayList<StructureProductProperty> structureProductProperties = new ArrayList<>();
    GestureDetector gestureDetector;
    BoomMenuButton bmProductDetail;
    String[] titles;
    /**
     * Static, so it holds the most recently created instance. It is set first in onCreate and then
     * used as the Context by callbacks, listeners and the slider thread.
     */
    private static Activity activity;
    private int Id;
    private int BadgeID;
    /**
     * Static product title from the Intent. It is reused in dialog headers and in the extras sent
     * to the price chart, comment, video and property screens.
     */
    private static String Title;
    private TextView txtProductDetailProductName, txtProductDetailProductId,
            txtProductDetailCountry, txtProductDetailBrand , txtTitleBrand, txtProductDetailRibbon
            , txtRelatedList;
    TextView txtNewList;
    RecyclerView rcvRelativeProductList;
    RecyclerView rcvProductDetailNewList;
    private ExpandableTextView txtProductDetailSumery;
    private LinearLayout lnProductDetail;
    private LinearLayout lnProductDetailRibbon;
    private LinearLayout lnSelectProduct;
    private LinearLayout lnLogin;
    ShineButton sbFavorite;
    LinearLayout lnAddToBasket;
    private AVLoadingIndicatorView aviProductDetail;
    private AVLoadingIndicatorView aviAdd2Basket;
    private AVLoadingIndicatorView aviProductDetailNewList;
    private static SliderLayout sliderLayout;
    /**
     * Index of the next gallery image to add. The slider thread's loop reads it, but only the
     * runnables posted to G.handler advance it.
     */
    private static int cont;
    private static DisplayImageOptions options;
    private static ImageView image_slider;
    /**
     * Static, and replaced by the gallery list from each detail response before the slider is
     * filled.
     */
    private static ArrayList<StructureGallery> structureGalleries = new ArrayList<>();
    private static ArrayList<StructureSlider> structureSliders = new ArrayList<>();
    /**
     * Stays false until the detail callback has set the favorite button's initial state. Until
     * then the change listener sends no wish list request, whatever the button does.
     */
    private boolean canCheck = false;
    private LinearLayout lnScrProductDtail;
    /**
     * Sum of every increase minus every decrease reported through setPrice. It starts at 0 and
     * decides whether the add-to-basket bar or the select prompt shows.
     */
    private long price = 0;
    RecyclerView rcvProductDetailOtherModels;
    RecyclerView rcvProductDetailMandatory;
    RecyclerView rcvProductDetailOptional;
    TextView txtOtherModels;
    TextView txtMandatory;
    TextView txtOptional;
    TextView txtAllPrice;
    private static Drawable drawable;
    ImageView imgAddToBasket;
    /**
     * List position from the "position" extra, -1 when absent. It is handed back to the caller as
     * "ItemPosition" when the screen closes.
     */
    int ItemPosition = -1;
    /**
     * Holds every sub-product adapter built by setAdapterSubProduct, at most three, so the basket
     * click can gather their selected IDs.
     */
    ArrayList<AdapterSubProduct> adapterSubProducts = new ArrayList<>();
    /**
     * Holds the color and size pickers, at most one of each, whose selected IDs are added to the
     * basket request after the adapters' IDs.
     */
    ArrayList<MakeContentProductColor> makeContentProductColors = new ArrayList<>();
    /**
     * Login flag taken from the detail response, separate from the inherited isLogin. It shows the
     * favorite button and is passed to every adapter and picker.
     */
    boolean usereLogin = false;


    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        // Assigned before any helper or listener below reads the static activity field.
        activity = this;

        // A missing extra gives -1, which is still sent to the server through
        // getQueryMapInfoWhithId and passed to both product lists.
        Id = getIntent().getIntExtra(G.ID, -1);
        Title = getIntent().getStringExtra(G.TITLE);
        // BadgeID picks the ribbon style once the detail response arrives. -1, the value when the
        // extra is missing, also makes the action bar title come from the response.
        BadgeID = getIntent().getIntExtra("BadgeID", -1);
        ItemPosition = getIntent().getIntExtra("position", -1);

        // The custom title view starts with the Intent title; the BadgeID -1 case replaces it
        // later.
        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(Title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        //region FindIds
        sliderLayout = (SliderLayout) findViewById(R.id.slider_layout);
        sbFavorite = (ShineButton) findViewById(R.id.sb_favorite);
        txtProductDetailSumery = (ExpandableTextView) findViewById(R.id.txt_product_detail_sumery);
        txtProductDetailProductName = (TextView) findViewById(R.id.txt_product_detail_product_name);
        txtProductDetailProductId = (TextView) findViewById(R.id.txt_product_detail_product_id);
        txtProductDetailCountry = (TextView) findViewById(R.id.txt_product_detail_country);
        txtProductDetailBrand = (TextView) findViewById(R.id.txt_product_detail_brand);
        txtTitleBrand = (TextView) findViewById(R.id.txt_title_brand);
        txtProductDetailRibbon = (TextView) findViewById(R.id.txt_product_detail_ribbon);
        aviProductDetail = (AVLoadingIndicatorView) findViewById(R.id.avi_product_detail);
        lnProductDetail = (LinearLayout) findViewById(R.id.ln_product_detail);
        lnProductDetailRibbon = (LinearLayout) findViewById(R.id.ln__product_detail_ribbon);
        bmProductDetail = (BoomMenuButton) findViewById(R.id.bm_product_detail);
        rcvRelativeProductList = (RecyclerView) findViewById(R.id.rcv_relative_product_list);
        rcvProductDetailNewList = (RecyclerView) findViewById(R.id.rcv_product_detail_new_list);
        aviProductDetailNewList = (AVLoadingIndicatorView) findViewById(R.id.avi_product_detail_new_list);
        txtNewList = (TextView) findViewById(R.id.txt_product_detail_new_list);
        txtRelatedList = (TextView) findViewById(R.id.txt_product_detail_related_list);
        rcvProductDetailOtherModels = (RecyclerView) findViewById(R.id.rcv_product_detail_other_models);
        txtOtherModels = (TextView) findViewById(R.id.txt_product_detail_other_models);
        rcvProductDetailMandatory = (RecyclerView) findViewById(R.id.rcv_product_detail_mandatory);
        txtMandatory = (TextView) findViewById(R.id.txt_product_detail_mandatory);
        rcvProductDetailOptional = (RecyclerView) findViewById(R.id.rcv_product_detail_optional);
        txtOptional = (TextView) findViewById(R.id.txt_product_detail_optional);
        lnScrProductDtail = (LinearLayout) findViewById(R.id.ln_scr_product_dtail);
        lnAddToBasket = (LinearLayout) findViewById(R.id.ln_add_to_basket);
        lnSelectProduct = (LinearLayout) findViewById(R.id.ln_select_product);
        lnLogin = (LinearLayout) findViewById(R.id.ln_login);
        txtAllPrice = (TextView) findViewById(R.id.txt_all_price);
        imgAddToBasket = (ImageView) findViewById(R.id.img_add_to_basket);
        aviAdd2Basket = (AVLoadingIndicatorView) findViewById(R.id.avi_add_to_basket);
        lnDescription = (LinearLayout) findViewById(R.id.ln_description);
        webviewProductDetailDescription = (WebView) findViewById(R.id.web_view_html);
        //endregion


        sbFavorite.init(activity);
        // The loading indicator stays up and the content hidden until the detail callback reverses
        // both. A failed response only hides the indicator.
        aviProductDetail.setVisibility(View.VISIBLE);
        lnProductDetail.setVisibility(View.GONE);
        aviAdd2Basket.setVisibility(View.GONE);

        // The related and new product lists load on their own, using the same Id, without waiting
        // for the detail request.
        RelativeProductList relativeProductList = new RelativeProductList(activity, Id, rcvRelativeProductList, txtRelatedList);
        relativeProductList.setAdapter();

        NewProductList newProductList = new NewProductList(activity, Id, rcvProductDetailNewList, aviProductDetailNewList , txtNewList);
        newProductList.setAdapter();


        ChengeDrawableColorAndSetToImageView(imgAddToBasket,R.drawable.ic_shopping_bag , R.color.colorWhite);



        // Nothing later in this class makes the summary view visible again.
        txtProductDetailSumery.setVisibility(View.GONE);

        // Guests see the login bar from the start; setPrice also shows it for guests and hides it
        // once a logged-in user changes a selection.
        if (!isLogin) {
            lnLogin.setVisibility(View.VISIBLE);
        }

        lnDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 6 chooses the seventh title, which only showDialog's own array has.
                showDialog(productDescription, 6, R.drawable.ic_information);
            }
        });

        sbFavorite.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean checked) {
                // Favorite changes are ignored until the initial state from the response has been
                // applied.
                if (canCheck) {
                    String method = "";
                    // Checked sends WishListAdd and unchecked sends WishListRemove, both with the
                    // product id. The response is ignored, so the button keeps its new state
                    // whatever the server answers.
                    if (checked) {
                        method = "WishListAdd";

                    } else {
                        method = "WishListRemove";
                    }
                    WebRequestCore webRequest = new WebRequestCore(G.POST, method, getQueryMapInfoWhithId(Id), new WebRequestCore.OnResponse() {
                        @Override
                        public void onResponse(String response) {
                        }

                    });
                    webRequest.RequestToServer();
                }
            }
        });

        // The detail request is started from doInBackground. All page filling happens inside the
        // YaraghService callback, not in onPostExecute.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                YaraghService.getProductDetail(getQueryMapInfoWhithId(Id), new YaraghService.OnResponseProductDetail() {
                    @Override
                    public void OnResponseProductDetail(boolean state, final StructureProductDetail structureProductDetail) {
                        Log.i("response detail", "" + state);
                        aviProductDetail.setVisibility(View.GONE);
                        // When state is false only the indicator is hidden, and the content area
                        // stays GONE.
                        if (state) {
                            lnProductDetail.setVisibility(View.VISIBLE);
                            usereLogin = structureProductDetail.isUser_Login();
                            // The favorite button is shown only when the server reports a
                            // logged-in user, and its checked state mirrors isFavorite.
                            if (usereLogin) {
                                sbFavorite.setVisibility(View.VISIBLE);
                                if (structureProductDetail.isFavorite()) {
                                    sbFavorite.setChecked(true);
                                } else {
                                    sbFavorite.setChecked(false);
                                }
                                canCheck = true;
                            }
                            txtProductDetailProductName.setText(structureProductDetail.getTitle());
                            txtProductDetailProductId.setText(structureProductDetail.getCode());
                            txtProductDetailCountry.setText(structureProductDetail.getCountry());
                            // An empty brand hides both its label and its value.
                            if (structureProductDetail.getBrand().length() < 1) {
                                txtTitleBrand.setVisibility(View.GONE);
                                txtProductDetailBrand.setVisibility(View.GONE);
                            } else {
                                txtProductDetailBrand.setText(structureProductDetail.getBrand());
                            }
                            // The three sub-product lists are built only when non-empty. Other
                            // models use neither radio nor check mode, mandatory uses both, and
                            // optional uses check only. Only other models takes its heading text
                            // from the response.
                            if (!structureProductDetail.getStructureOtherModelses().isEmpty()) {
                                txtOtherModels.setText("" + structureProductDetail.getOther_Title());
                                setAdapterSubProduct(rcvProductDetailOtherModels, txtOtherModels, false, false, structureProductDetail.getStructureOtherModelses());
                            }

                            if (!structureProductDetail.getStructureMandatory().isEmpty()) {
                                setAdapterSubProduct(rcvProductDetailMandatory, txtMandatory, true, true, structureProductDetail.getStructureMandatory());
                            }

                            if (!structureProductDetail.getStructureOptional().isEmpty()) {
                                setAdapterSubProduct(rcvProductDetailOptional, txtOptional, false, true, structureProductDetail.getStructureOptional());
                            }
                            // Pickers are added into lnScrProductDtail. The boolean is true for
                            // colors and false for sizes, each has its own heading string, and
                            // both report price changes to setPrice.
                            if (!structureProductDetail.getP_2_Color().isEmpty()) {
                                MakeContentProductColor makeContentProductColor = new MakeContentProductColor();
                                makeContentProductColor.Start(getSupportFragmentManager(), structureProductDetail.getP_2_Color(), usereLogin, lnScrProductDtail, true, R.string.txtOtherColor, new MakeContentProductColor.PriceListener() {
                                    @Override
                                    public void PriceListener(long price, boolean isInc) {
                                        setPrice(price, isInc);
                                    }
                                });
                                makeContentProductColors.add(makeContentProductColor);
                            }
                            if (!structureProductDetail.getP_3_Size().isEmpty()) {
                                MakeContentProductColor makeContentProductColor = new MakeContentProductColor();
                                makeContentProductColor.Start(getSupportFragmentManager(), structureProductDetail.getP_3_Size(), usereLogin, lnScrProductDtail, false, R.string.txtOtherSize, new MakeContentProductColor.PriceListener() {
                                    @Override
                                    public void PriceListener(long price, boolean isInc) {
                                        setPrice(price, isInc);
                                    }
                                });
                                makeContentProductColors.add(makeContentProductColor);
                            }



                            // A non-empty description is wrapped in G.BeforeHtmlTag and
                            // G.AfterHtmlTag and loaded into the inline WebView. An empty one
                            // hides that WebView.
                            if (structureProductDetail.getM_1_Description().length() > 0) {
                                lnDescription.setVisibility(View.GONE);
                                productDescription = structureProductDetail.getM_1_Description();
                                webviewProductDetailDescription.loadDataWithBaseURL(null, G.BeforeHtmlTag + productDescription + G.AfterHtmlTag, "text/html",
                                        "utf-8",
                                        null);

                            } else {
                                lnDescription.setVisibility(View.GONE);
                                webviewProductDetailDescription.setVisibility(View.GONE);
                            }
                            // number of boom menu buttons that will be shown
                            int buttonCount = 6;
                            // Buttons 0 (price chart) and 1 (comments) always stay. Each missing
                            // field clears its BMBVisibility slot and lowers buttonCount, so it
                            // matches the number of builders added. For example, with no video and
                            // no catalogue, buttonCount is 4 and the SC_4_1 layout is used.
                            if (structureProductDetail.getM_3_TechSpecs().length() > 0) {
                                productTechSpecs = structureProductDetail.getM_3_TechSpecs();
                            } else {
                                BMBVisibility[5] = false;
                                buttonCount--;
                            }
                            if (!structureProductDetail.getM_2_Properties().isEmpty()) {
                                structureProductProperties = structureProductDetail.getM_2_Properties();
                            } else {
                                BMBVisibility[4] = false;
                                buttonCount--;
                            }
                            if (structureProductDetail.getM_6_Video().length() > 0) {
                                productVideoLink = structureProductDetail.getM_6_Video();
                            } else {
                                BMBVisibility[3] = false;
                                buttonCount--;
                            }
                            if (structureProductDetail.getM_5_Catalogue_File().length() > 0) {
                                productCatalogueFileUrl = structureProductDetail.getM_5_Catalogue_File();
                            } else {
                                BMBVisibility[2] = false;
                                buttonCount--;
                            }
                            makeBoomMenuButton(buttonCount);


                            // With no stock, the danger ribbon saying the product is not available
                            // replaces any badge. Otherwise BadgeID chooses the ribbon; for
                            // example 2 gives the warning color with the coming soon text. Values
                            // with no case leave the ribbon as the layout defines it.
                            if (structureProductDetail.getExistingCount() <= 0) {
                                ViewCompat.setBackgroundTintList(lnProductDetailRibbon, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Danger)));
                                txtProductDetailRibbon.setText(activity.getString(R.string.product_not_available));
                            } else {
                                switch (BadgeID) {

                                    case 0:
                                        lnProductDetailRibbon.setVisibility(View.GONE);
                                        break;
                                    case 1:
                                        ViewCompat.setBackgroundTintList(lnProductDetailRibbon, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Success)));
                                        txtProductDetailRibbon.setText(activity.getString(R.string.product_is_available));
                                        break;
                                    case 2:
                                        ViewCompat.setBackgroundTintList(lnProductDetailRibbon, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Warning)));
                                        txtProductDetailRibbon.setText(activity.getString(R.string.product_coming_soon));
                                        break;
                                    case 3:
                                        ViewCompat.setBackgroundTintList(lnProductDetailRibbon, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Info)));
                                        txtProductDetailRibbon.setText(activity.getString(R.string.product_is_new));
                                        break;
                                    case 6:
                                        ViewCompat.setBackgroundTintList(lnProductDetailRibbon, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Danger)));
                                        txtProductDetailRibbon.setText(activity.getString(R.string.product_stopped));
                                        break;
                                    // -1 also replaces the action bar title with the title from
                                    // the response, besides hiding the ribbon.
                                    case -1:
                                        lnProductDetailRibbon.setVisibility(View.GONE);
                                        getSupportActionBar().setCustomView(setActionBarTitle(structureProductDetail.getTitle()));
                                        break;

                                }
                            }



                            // The full gallery size is passed as the count, so every image becomes
                            // a slide. Landscape passes half the screen height as the slider
                            // height, and portrait passes the screen width.
                            structureGalleries = structureProductDetail.getGaleries();
                            if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                                setContentToSlider(structureGalleries.size(), structureGalleries, G.getScreenHeight(activity) / 2);
                            } else {
                                setContentToSlider(structureGalleries.size(), structureGalleries, G.getScreenWith(activity));
                            }
                            // Logged-in users see the select-product prompt until setPrice finds a
                            // positive total.
                            if (isLogin) {
                                lnSelectProduct.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                return null;
            }


        }.execute();

        // Swaps the basket bar for a spinner and gathers IDs from all sub-product adapters first,
        // then from the pickers. It then posts Basket_Add.
        lnAddToBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<StructureAddProduct> aboutProductIDsList = new ArrayList<>();
                lnAddToBasket.setVisibility(View.GONE);
                aviAdd2Basket.setVisibility(View.VISIBLE);
                for (int i = 0; i < adapterSubProducts.size(); i++) {
                    aboutProductIDsList.addAll(adapterSubProducts.get(i).getIDs());
                }
                for (int j = 0; j < makeContentProductColors.size(); j++) {
                    aboutProductIDsList.addAll(makeContentProductColors.get(j).getIDs());
                }

                WebRequestCore webRequest = new WebRequestCore(G.POST, "Basket_Add", getQueryMapBasketAdd(aboutProductIDsList), new WebRequestCore.OnResponse() {
                    @Override
                    public void onResponse(String response) {
                        // The response is handled on G.handler. Its content is not checked: the
                        // basket count is refreshed, the bar restored and the basket list opened
                        // in every case.
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                BasketCount();
                                aviAdd2Basket.setVisibility(View.GONE);
                                lnAddToBasket.setVisibility(View.VISIBLE);
                                intent = new Intent(activity, ActivityBasketProductList.class);
                                startActivity(intent);
                            }
                        });
                    }
                });
                webRequest.RequestToServer();
            }
        });
    }

    //region make Boom Buton
    private void makeBoomMenuButton(int buttonCount) {
        // Builders are cleared first so a rebuild does not pile up on earlier buttons. The switch
        // picks the layout whose size matches the number of builders the loop adds. The detail
        // callback passes 2 to 6; any count outside 1 to 7 hides the menu and adds nothing.
        bmProductDetail.clearBuilders();
        switch (buttonCount) {
            case 1:
                bmProductDetail.setButtonPlaceEnum(ButtonPlaceEnum.SC_1);
                bmProductDetail.setPiecePlaceEnum(PiecePlaceEnum.DOT_1);
                break;
            case 2:
                bmProductDetail.setButtonPlaceEnum(ButtonPlaceEnum.SC_2_2);
                bmProductDetail.setPiecePlaceEnum(PiecePlaceEnum.DOT_2_2);
                break;
            case 3:
                bmProductDetail.setButtonPlaceEnum(ButtonPlaceEnum.SC_3_4);
                bmProductDetail.setPiecePlaceEnum(PiecePlaceEnum.DOT_3_4);
                break;
            case 4:
                bmProductDetail.setButtonPlaceEnum(ButtonPlaceEnum.SC_4_1);
                bmProductDetail.setPiecePlaceEnum(PiecePlaceEnum.DOT_4_1);
                break;
            case 5:
                bmProductDetail.setButtonPlaceEnum(ButtonPlaceEnum.SC_5_2);
                bmProductDetail.setPiecePlaceEnum(PiecePlaceEnum.DOT_5_2);
                break;
            case 6:
                bmProductDetail.setButtonPlaceEnum(ButtonPlaceEnum.SC_6_2);
                bmProductDetail.setPiecePlaceEnum(PiecePlaceEnum.DOT_6_2);
                break;
            case 7:
                bmProductDetail.setButtonPlaceEnum(ButtonPlaceEnum.SC_7_2);
                bmProductDetail.setPiecePlaceEnum(PiecePlaceEnum.DOT_7_2);
                break;
            default:
                bmProductDetail.setVisibility(View.GONE);
                return;

        }
        // Same slot order as BMBVisibility: price chart, comments, catalogue, video, properties,
        // tech specs.
        String[] titles = new String[]{
                getString(R.string.bmb7),
                getString(R.string.bmb6),
                getString(R.string.bmb5),
                getString(R.string.bmb4),
                getString(R.string.bmb3),
                getString(R.string.bmb2)};


        Drawable[] drawables = new Drawable[]{
                ContextCompat.getDrawable(activity, R.drawable.ic_line_chart),
                ContextCompat.getDrawable(activity, R.drawable.ic_comment),
                ContextCompat.getDrawable(activity, R.drawable.ic_download),
                ContextCompat.getDrawable(activity, R.drawable.ic_video),
                ContextCompat.getDrawable(activity, R.drawable.ic_list2),
                ContextCompat.getDrawable(activity, R.drawable.ic_list1)};

        int[] colors = new int[]{
                R.color.colorPrimaryDark,
                R.color.color_txt_Title,
                R.color.color_BS_Warning,
                R.color.color_BS_Success,
                R.color.colorPrimaryLight,
                R.color.colorPrimary};
        // Only visible slots get a builder. Each listener passes the slot index i, not the
        // library's index, so actions stay tied to slots. For example, with slots 2 and 3 hidden,
        // the third visible button has library index 2 but opens properties, slot 4.
        for (int i = 0; i < 6; i++) {
            if (BMBVisibility[i]) {
                final int finalI = i;
                final TextOutsideCircleButton.Builder builder = new TextOutsideCircleButton.Builder()
                        .listener(new OnBMClickListener() {
                            @Override
                            public void onBoomButtonClick(int index) {
                                boomMnuClickListener(finalI);
                            }
                        })
                        .rotateImage(false)
                        .shadowEffect(false)
                        .shadowOffsetX(10)
                        .shadowOffsetY(0)
                        .shadowRadius(Util.dp2px(10))
                        .shadowColor(R.color.color_txt_SubTitle)
                        .normalText(titles[i])
                        .imageRect(new Rect(Util.dp2px(7), Util.dp2px(7), Util.dp2px(37), Util.dp2px(37)))
                        .imagePadding(new Rect(11, 15, 15, 15))
                        .rippleEffect(true)
                        .normalColor(colors[i])
                        .normalColorRes(colors[i])
                        .normalTextColor(ContextCompat.getColor(activity, R.color.colorWhite))
                        .highlightedTextColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark))
                        .unableTextColor(Color.RED)
                        .ellipsize(TextUtils.TruncateAt.MIDDLE)
                        .maxLines(1)
                        .textSize(13)
                        .pieceColor(colors[i])
                        .pieceColorRes(colors[i])
                        .rippleEffect(false)
                        .buttonRadius(Util.dp2px(23));

                // Each slot's icon is tinted white before it is attached. The static drawable
                // field is left holding the last tinted icon.
                drawable = drawables[i];
                drawable.setColorFilter(activity.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
                builder.normalImageDrawable(drawables[i]);
                bmProductDetail.addBuilder(builder);
            }
        }


    }
    //endregion

    //region set Slider
    private void setContentToSlider(final int Count, final ArrayList<StructureGallery> structureGalleries, final int sliderHeight) {
        // A worker thread posts one slide every 50 ms to G.handler. Because cont only advances
        // inside the posted runnables, several may be queued before one runs, and the check at the
        // start of each drops those past Count. For example, with Count 3, the loop ends only
        // after the third slide has been added. With Count 0, the loop is skipped and only the
        // final setup runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setSliderSize(sliderLayout);
                cont = 0;
                // slides are added one by one on the UI thread; cont is advanced there
                while (cont < Count) {
                    try {
                        Thread.sleep(50);
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Drops runnables that were queued after the last slide was
                                // already added, so get(cont) never reads past the list.
                                if (cont == Count) {
                                    return;
                                }
                                Log.i("size", "cont = " + cont);
                                // The slide is created with G.currentActivity as its Context, not
                                // with the activity field.
                                final TextSliderView textSliderView = new TextSliderView(G.currentActivity);
                                RelativeLayout.LayoutParams layoutParams =
                                        new RelativeLayout.LayoutParams(G.getScreenWith(activity), sliderHeight);
                                sliderLayout.setLayoutParams(layoutParams);
                                // sliderHeight differs from the screen width only in landscape,
                                // where the height is half the screen height. Portrait gives a
                                // square slider as wide as the screen.
                                if (sliderHeight != G.getScreenWith(activity)) {
                                    textSliderView.setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
                                } else {
                                    textSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                                }
                                textSliderView
                                        .image(Uri.encode(structureGalleries.get(cont).getImage_Big(), "@#&=*+-_.,:!?()/~'%"))
                                        .empty(R.drawable.placeholder)
                                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                            @Override
                                            public void onSliderClick(BaseSliderView slider) {
                                                // The gallery screen receives the whole list through
                                                // the shared bundleObject, plus the slider's current
                                                // position as the starting image.
                                                if (structureGalleries.size() > 0) {
                                                    Intent iGallery = new Intent(activity, ActivityGallery.class);
                                                    bundleObject.putSerializable("StructureGallery", structureGalleries);
                                                    iGallery.putExtras(bundleObject);
                                                    iGallery.putExtra("Position", sliderLayout.getCurrentPosition());
                                                    activity.startActivity(iGallery);
                                                }
                                            }
                                        });
                                sliderLayout.addSlider(textSliderView);
                                cont++;
                            }
                        });

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // This runnable is posted only after the loop sees cont equal to Count, so it runs
                // after every slide has been added. It shows the slider at the first image with
                // auto-cycling stopped.
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
                        sliderLayout.stopAutoCycle();
                        sliderLayout.setCurrentPosition(0);
                        sliderLayout.setSystemUiVisibility(View.GONE);
                        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                        sliderLayout.setDuration(999999999);
                        sliderLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        }).start();
    }
    //endregion

    //region onOptionsItemSelected &&  Properties && BoomMenuButton && showDialog && onBackPressed
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home with no open dialog, when G.canback is true, returns ItemPosition, with RESULT_OK
        // when the product is not a favorite and RESULT_CANCELED when it is. It then finishes
        // G.currentActivity and drops the last circleViews entry. With a dialog open, it only
        // dismisses the dialog and allows back again. Errors are printed, and the method returns
        // true in every case.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (G.canback) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("ItemPosition", ItemPosition);
                    if (!sbFavorite.isChecked()) {
                        setResult(RESULT_OK, returnIntent);
                    } else {
                        setResult(RESULT_CANCELED, returnIntent);
                    }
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
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first event of a held back key acts, and other keys go to the
                // superclass. Unlike the home path, ItemPosition is added only to the RESULT_OK
                // intent.
                if (event.getRepeatCount() == 0) {
                    if (G.canback) {
                        Intent returnIntent = new Intent();
                        if (!sbFavorite.isChecked()) {
                            returnIntent.putExtra("ItemPosition", ItemPosition);
                            setResult(RESULT_OK, returnIntent);
                        } else {
                            setResult(RESULT_CANCELED, returnIntent);
                        }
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
                    return true;
                }

        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The search item opens ActivitySearch. Returning false leaves the click unconsumed, so
        // the normal menu handling still runs.
        menu.findItem(R.id.action_search).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                intent = new Intent(G.currentActivity, ActivitySearch.class);
                startActivity(intent);
                return false;
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * position is a slot index from makeBoomMenuButton's loop, 0 to 5, whatever the button's place
     * on screen.
     */
    public void boomMnuClickListener(int position) {
        switch (position) {
            case 0:
                intent = new Intent(activity, ActivityPriceChart.class);
                intent.putExtra(G.TITLE, Title);
                intent.putExtra(G.ID, Id);
                startActivity(intent);
                break;
            case 1:
                intent = new Intent(activity, ActivityComment.class);
                intent.putExtra(G.TITLE, Title);
                intent.putExtra(G.ID, Id);
                intent.putExtra(G.ISLOGIN, isLogin);
                intent.putExtra(G.COMMENTTYPE, "Product");
                startActivity(intent);
                break;
            case 2:
                // The catalogue address saved from the response is handed to the inherited
                // openUrl.
                openUrl(productCatalogueFileUrl);
                break;
            case 3: {
                Intent intent = new Intent(activity, ActivityShowVideo.class);
                // The video path from the response is appended to a fixed site prefix, and the
                // title gets a fixed prefix in front of the product title.
                intent.putExtra("Link", "https://www.store.example" + productVideoLink);
                intent.putExtra(G.TITLE, "ویدیو " + Title);
                startActivity(intent);
                break;
            }
            case 4: {
                Intent intent = new Intent(activity, ActivityProductProperty.class);
                // bundleObject is shared with the slider click, so this bundle may also carry the
                // gallery list. reboom runs after the property screen has been started.
                bundleObject.putSerializable("structureProductProperties", structureProductProperties);
                intent.putExtras(bundleObject);
                intent.putExtra(G.TITLE, "خصوصیات " + Title);
                activity.startActivity(intent);
                bmProductDetail.reboom();
                break;
            }
            case 5:
                // Index 5 gives the tech specs dialog the same heading as slot 5 of the boom menu.
                showDialog(productTechSpecs, 5, R.drawable.ic_list1);
                break;
            default:
                G.mToast("نا مشخص", G.LONGTIME);
                break;
        }
    }

    /**
     * titleIndex points into the seven-entry titles array below. Tech specs pass 5 (bmb2) and the
     * description passes 6 (bmb1), the extra entry the boom menu does not have.
     */
    private void showDialog(String webData, int titleIndex, int resIDimgHeder) {
        // This array has one entry more than the boom menu's, so index 6 is valid here only.
        String[] titles = new String[]{
                getString(R.string.bmb7),
                getString(R.string.bmb6),
                getString(R.string.bmb5),
                getString(R.string.bmb4),
                getString(R.string.bmb3),
                getString(R.string.bmb2),
                getString(R.string.bmb1)};
        // G.canback is cleared before the dialog exists, so back and home dismiss it instead of
        // closing the screen. The close button sets it back.
        G.canback = false;
        // setCancelable(false) keeps outside taps from closing the dialog; only the close button
        // and the back or home paths do.
        dialog = DialogPlus.newDialog(G.currentActivity)
                .setContentHolder(new ViewHolder(R.layout.item_product_detail_description))
                .setHeader(R.layout.header)
                .setGravity(Gravity.CENTER)
                .setContentHeight(LinearLayout.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .create();
        View headerView = dialog.getHeaderView();
        TextView txtDialogTitle = (TextView) headerView.findViewById(R.id.txt_dialog_title);
        ImageView imgHeder = (ImageView) headerView.findViewById(R.id.img_heder);
        // The header joins the indexed title and the product title with a space.
        txtDialogTitle.setText(titles[titleIndex] + " " + Title);
        imgHeder.setImageResource(resIDimgHeder);
        View holderView = dialog.getHolderView();
        final WebView wvDescription = (WebView) holderView.findViewById(R.id.web_view);
        // Sets a large minimum font and fits wide content to the screen through overview mode and
        // a wide viewport. Zooming works by gesture, with the zoom controls hidden.
        wvDescription.getSettings().setMinimumFontSize(40);
        wvDescription.getSettings().setLoadWithOverviewMode(true);
        wvDescription.getSettings().setUseWideViewPort(true);
        wvDescription.getSettings().setBuiltInZoomControls(true);
        wvDescription.getSettings().setDisplayZoomControls(false);
        wvDescription.getSettings().setJavaScriptEnabled(true);
        wvDescription.getSettings().setLoadsImagesAutomatically(true);
        wvDescription.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvDescription.getSettings().setAllowFileAccess(true);
        wvDescription.getSettings().setPluginState(WebSettings.PluginState.ON);
        wvDescription.setInitialScale(1);
        // Wraps the HTML in a right-to-left body, with a style that scales images down to the
        // dialog width.
        wvDescription.loadDataWithBaseURL(null, "<HTML><body dir='rtl'><style>img{display: inline;height: auto;max-width: 100%;}</style>" + webData + "</body></HTML>", "text/html",
                "utf-8",
                null);
        Button btnClose = (Button) holderView.findViewById(R.id.btn_description_detail_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                G.canback = true;
            }
        });
        onBackPressed();
        dialog.show();
    }
    //endregion

    public void setAdapterSubProduct(RecyclerView recycle, TextView txt, boolean isRadio, boolean isCheck, ArrayList<StructureSubProduct> structureSubProducts) {
        // Shows the section heading and lays the list out vertically. Nested scrolling is turned
        // off so the list scrolls with the page.
        txt.setVisibility(View.VISIBLE);
        recycle.setLayoutManager(new LinearLayoutManager(this));
        recycle.setNestedScrollingEnabled(false);
        // The radio and check flags and the server login flag pass straight to the adapter, and
        // price changes go to setPrice. Keeping the adapter in adapterSubProducts lets the basket
        // click read its IDs.
        AdapterSubProduct adapterSubProduct = new AdapterSubProduct(activity, structureSubProducts, usereLogin, isRadio, isCheck, new AdapterSubProduct.PriceListener() {
            @Override
            public void PriceListener(long price, boolean isInc) {
                setPrice(price, isInc);
            }
        });
        adapterSubProducts.add(adapterSubProduct);
        recycle.setAdapter(adapterSubProduct);
    }

    /**
     * For logged-in users, isCount true adds P and false subtracts it. For example, picking 120000
     * and then 50000 gives 170000, which shows the basket bar. Dropping both returns the total to
     * 0, which shows the select prompt again. Guests get the login bar and an unchanged total, and
     * the label is rewritten with a thousands separator in both cases.
     */
    public void setPrice(long P, boolean isCount) {
        if (isLogin) {
            lnLogin.setVisibility(View.GONE);
            if (isCount) {
                price += P;
            } else {
                price -= P;
            }

            if (price > 0) {
                lnAddToBasket.setVisibility(View.VISIBLE);
                lnSelectProduct.setVisibility(View.GONE);
            } else {
                lnSelectProduct.setVisibility(View.VISIBLE);
                lnAddToBasket.setVisibility(View.GONE);
            }
        } else {
            lnAddToBasket.setVisibility(View.GONE);
            lnLogin.setVisibility(View.VISIBLE);
        }
        txtAllPrice.setText(G.addThousandsSeparator(price) + " " + getString(R.string.currency));
    }
}
