/*
 * Screens share one set of static fields, so a value one screen sets, such as isLogin, G.count or
 * InvoiceId, is seen by the next. Badges are registered in circleViews by onPrepareOptionsMenu and
 * dropped when a screen leaves, and setCircleCount writes the basket count into each of them and
 * into the drawer badge. Menu, drawer and slider taps build an Intent in the shared intent field
 * and start it. Request bodies come from the json and queryMap helpers. The payment flow runs in
 * order: DoPaymentOnline stores InvoiceId and sets isBrowserOpen, then ReviewPayment clears it and
 * asks whether that invoice was paid.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.MetricAffectingSpan;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.orhanobut.dialogplus.DialogPlus;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import mivorix.karnaweb.mivorix.Adapter.AdapterProductLists;
import mivorix.karnaweb.mivorix.Controler.WebRequestCore;
import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.CustomClass.Animator;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureAddProduct;
import mivorix.karnaweb.mivorix.Structure.StructureBasketProductList;
import mivorix.karnaweb.mivorix.Structure.StructurePaymentCard;
import mivorix.karnaweb.mivorix.Structure.StructureProductList;
import mivorix.karnaweb.mivorix.Structure.StructureSlider;
import mivorix.karnaweb.mivorix.Structure.StructureSocialNetwork;
import mivorix.karnaweb.mivorix.Structure.TabFilter;

/**
 * Base of every screen: the shared action bar menu with the basket badge, the drawer of
 * ActivityMain, the request bodies sent with the user's credentials, online payment and the small
 * view helpers. NewProductList and RelativeProductList are created with new, so nothing here may
 * touch a Context before onCreate.
 */
public class ActivityEnhance extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Keys that goSocialNetwork compares against; each one selects a single link of
     * structureSocialNetwork.
     */
    public static final String TELEGRAM = "Telegram", APARAT = "Aparat", INSTAGRAM = "Instagram", GOOGLEPLUSE = "GooglePlus";

    /**
     * The one non-cancelable dialog open at the moment; back and home dismiss it while G.canback is
     * false.
     */
    public static DialogPlus dialog;
    /**
     * One basket badge per open screen that shows the bag, in the order the screens were opened.
     * A screen removes the last entry when it finishes.
     */
    public static ArrayList<TextView> circleViews = new ArrayList<>();
    /**
     * Static, so each flag is shared by every screen. isLogin decides whether the bag opens the
     * basket or the login screen and whether BasketCount asks the server. BasketCount sets
     * isBasket and a paid invoice clears it. isBrowserOpen is true from the moment the gateway
     * opens until ReviewPayment starts.
     */
    public static boolean isLogin = false, isBasket = true, EndPayment = false, isBrowserOpen = false, isActivitySearch = false;
    /**
     * Stays -1 until DoPaymentOnline reads InvoiceID from the server's reply.
     */
    public static int InvoiceId = -1;
    /**
     * Passed as the G.ACTIVITYCOMEFROM extra to the login and profile screens.
     */
    public static String activityName;
    /**
     * Null until INITIALIZE's reply parses, which is why goSocialNetwork wraps its reads in a
     * catch.
     */
    public static StructureSocialNetwork structureSocialNetwork;
    public static OnResponseImageCrop listenerImageCrop;
    /**
     * The drawer's badge. It is kept apart from circleViews, but setCircleCount updates it as
     * well.
     */
    private static TextView navCircleView;
    /**
     * Created once by getTypeface and shared by every screen and span.
     */
    private static Typeface typeface;

    /**
     * Reused by the menu, drawer, payment and slider code. Each path overwrites it before starting
     * a screen.
     */
    protected Intent intent;
    protected Animator animator;
    protected DrawerLayout drawer;
    protected Toolbar toolbar;
    protected ActionBarDrawerToggle toggle;
    protected NavigationView navigationView;
    protected View headerLayout;
    /**
     * Nothing here assigns the drawer fields, yet checkLogin dereferences nav_Menu and
     * headerLayout and onNavigationItemSelected dereferences drawer, so a screen must set them
     * before those methods run.
     */
    protected Menu nav_Menu;
    protected MaterialSearchView searchView;
    /**
     * The badge this screen added to circleViews, null while it has none.
     */
    private TextView circleView;

    public interface OnResponseImageCrop {
        void OnResponseImageCrop(boolean isCrop, Bitmap bitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and again in onResume, so it follows whichever screen is in front; showSnackBar
        // relies on it.
        G.currentActivity = this;
        animator = new Animator(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        G.currentActivity = this;
        // Refreshed on every resume so snackbars attach to the content view of the screen now in
        // front.
        G.SnakBarContext = findViewById(android.R.id.content);
    }

    //region action bar and menu
    public View setActionBarTitle(String title) {
        // Uses the action bar's themed context so the title matches its colours, and falls back to
        // the activity when there is no action bar. The view is returned rather than installed;
        // ActivityShowVideo passes it to setCustomView.
        Context context = getSupportActionBar() == null ? this : getSupportActionBar().getThemedContext();
        TextView txtTitle = new TextView(context);
        TextViewCompat.setTextAppearance(txtTitle, R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
        txtTitle.setTypeface(getTypeface(this));
        txtTitle.setText(title);
        return txtTitle;
    }

    /**
     * The span covers the whole title, from 0 to its length. activity only matters on the first
     * call, when it supplies the assets the font is loaded from.
     */
    public CharSequence setActionBarFont(String title, final Activity activity) {
        SpannableString spannableString = new SpannableString(title);
        // Both hooks set the typeface so that measuring and drawing use the same font. If only the
        // draw hook set it, the width would be measured with the default font.
        spannableString.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint textPaint) {
                textPaint.setTypeface(getTypeface(activity));
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setTypeface(getTypeface(activity));
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Lazy load: the first caller's context reads the asset, and later calls ignore context and
     * return the cached font.
     */
    private static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "font/iran_sans_mobile.ttf");
        }
        return typeface;
    }

    /**
     * Screens that inflate the menu themselves get no item listeners here, so their taps reach
     * onOptionsItemSelected, or their own listeners.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // menuAction returns true for all three ids, so a listener consumes the tap before
        // onOptionsItemSelected would see it.
        MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return menuAction(item.getItemId());
            }
        };
        // findItem returns null for an id the menu lacks, so the inflated menu must contain all
        // three items.
        menu.findItem(R.id.action_search).setOnMenuItemClickListener(listener);
        menu.findItem(R.id.action_shopping_bag).setOnMenuItemClickListener(listener);
        menu.findItem(R.id.action_home).setOnMenuItemClickListener(listener);
        return true;
    }

    /**
     * Adds the bag's badge of this screen to circleViews when the bag is shown, and lets a tap on
     * the badge view act like a tap on the bag item.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        MenuItem bag = menu.findItem(R.id.action_shopping_bag);
        if (bag != null && bag.isVisible() && bag.getActionView() != null) {
            TextView badge = (TextView) bag.getActionView().findViewById(R.id.txt_shopping_bag_circle);
            // This method runs on every menu invalidation, so a badge view is registered only
            // once. When the menu is rebuilt with a new badge, the screen's old entry is replaced
            // at its index, keeping one entry per screen in order. For example, with [A, B] where
            // B is this screen's badge, a new badge C finds index 1 and the list becomes [A, C].
            if (!circleViews.contains(badge)) {
                int index = circleViews.indexOf(circleView);
                if (index < 0) {
                    circleViews.add(badge);
                } else {
                    circleViews.set(index, badge);
                }
                circleView = badge;
            }
            // A newly created badge shows the current G.count at once instead of waiting for the
            // next BasketCount.
            showCount(badge);
            // The bag's action view consumes clicks itself, so the item's listener would never
            // fire. performIdentifierAction sends the tap through that listener to menuAction.
            bag.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.performIdentifierAction(R.id.action_shopping_bag, 0);
                }
            });
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When G.canback is false, Up is still consumed (true is returned) but the screen stays
        // open.
        if (item.getItemId() == android.R.id.home) {
            if (G.canback) {
                // Dropping the entry before finishing stops later counts from reaching the badge
                // of a screen that is closing.
                circleViews.remove(circleView);
                finish();
            }
            return true;
        }
        // Screens that inflated their own menu reach here; ids that menuAction does not know fall
        // through to super.
        return menuAction(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While a dialog holds G.canback false, back must not leave the screen.
        if (G.canback) {
            circleViews.remove(circleView);
            super.onBackPressed();
        }
    }

    private boolean menuAction(int id) {
        if (id == R.id.action_search) {
            // Keeps a search screen from opening another search screen on top of itself.
            if (!isActivitySearch) {
                startActivity(new Intent(this, ActivitySearch.class));
            }
        } else if (id == R.id.action_shopping_bag) {
            startActivity(getBasketIntent());
        } else if (id == R.id.action_home) {
            intent = new Intent(this, ActivityMain.class);
            // If ActivityMain is already in the task, CLEAR_TOP finishes every screen above it and
            // SINGLE_TOP hands the intent to that instance instead of creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            // False lets onOptionsItemSelected pass the item on to super.
            return false;
        }
        return true;
    }

    /**
     * The basket, or the login screen first when nobody is logged in.
     */
    private Intent getBasketIntent() {
        if (isLogin) {
            return new Intent(this, ActivityBasketProductList.class);
        }
        Intent login = new Intent(this, ActivityLogin.class);
        // Passes activityName under G.ACTIVITYCOMEFROM, the same extra the drawer's login and
        // profile entries send.
        login.putExtra(G.ACTIVITYCOMEFROM, activityName);
        return login;
    }

    /**
     * Asks the server for the basket lines of the logged-in user and shows their number on every
     * badge. isBasket follows whether the basket still holds lines.
     */
    public void BasketCount() {
        // A logged-out user gets zero, which hides every badge without asking the server.
        if (!isLogin) {
            setCircleCount(0);
            return;
        }
        YaraghService.getBasketProductList(getQueryMapInfo(), new YaraghService.OnResponseBasketProductList() {
            @Override
            public void OnResponseBasketProductList(boolean response, StructureBasketProductList structureBasketProductList) {
                // An empty basket does not parse, so false counts as no lines.
                int count = response ? structureBasketProductList.getStructureOrderLists().size() : 0;
                // For example, three order lines set isBasket to true and every badge to "3"; a
                // failed reply sets isBasket to false and hides the badges.
                isBasket = count > 0;
                setCircleCount(count);
            }
        });
    }

    private static void setCircleCount(int count) {
        // Kept in G.count so badges created later, by onPrepareOptionsMenu or
        // initializeNaveCircleView, can show it.
        G.count = count;
        for (TextView circle : circleViews) {
            showCount(circle);
        }
        showCount(navCircleView);
    }

    private static void showCount(TextView circle) {
        if (circle != null) {
            // Concatenated into a String because setText(int) would treat the number as a resource
            // id.
            circle.setText("" + G.count);
            circle.setVisibility(G.count > 0 ? View.VISIBLE : View.GONE);
        }
    }
    //endregion

    //region drawer
    public void initializeNaveCircleView(TextView circle) {
        // Each call replaces the one static drawer badge and shows the count on it at once.
        navCircleView = circle;
        showCount(circle);
    }

    /**
     * Shows the drawer items and the header name that fit the login state.
     */
    public void checkLogin() {
        // Login is visible only when logged out and the user group only when logged in, so exactly
        // one of the two shows.
        nav_Menu.findItem(R.id.nav_login).setVisible(!isLogin);
        nav_Menu.setGroupVisible(R.id.nav_group_user, isLogin);
        TextView txtUserName = (TextView) headerLayout.findViewById(R.id.txt_nav_header_user_name);
        txtUserName.setText(isLogin ? G.USERNAME : getString(R.string.nav_guest));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Reset first, so an id that matches no case starts nothing and returns false instead of
        // reusing an older intent.
        intent = null;
        switch (item.getItemId()) {
            case R.id.nav_search:
                intent = new Intent(this, ActivitySearch.class);
                break;
            case R.id.nav_basket:
                intent = getBasketIntent();
                break;
            case R.id.nav_login:
                intent = new Intent(this, ActivityLogin.class);
                intent.putExtra(G.ACTIVITYCOMEFROM, activityName);
                break;
            case R.id.nav_profile:
                intent = new Intent(this, ActivityRegisterOrUpdateProfile.class);
                intent.putExtra("Register", false);
                intent.putExtra(G.ACTIVITYCOMEFROM, activityName);
                break;
            case R.id.nav_invoice:
                intent = new Intent(this, ActivityInvoice.class);
                break;
            case R.id.nav_wallet:
                intent = new Intent(this, ActivityWallet.class);
                break;
            case R.id.nav_wish_list:
                intent = new Intent(this, ActivityWishList.class);
                break;
            case R.id.nav_change_password:
                intent = new Intent(this, ActivityChengePassword.class);
                break;
            case R.id.nav_news:
                intent = new Intent(this, ActivityNewsBlogList.class);
                // News and blog open the same screen and differ only in their G.Endpoint and
                // G.TITLE extras.
                intent.putExtra(G.Endpoint, "NewsList");
                intent.putExtra(G.TITLE, getString(R.string.nav_news));
                break;
            case R.id.nav_blog:
                intent = new Intent(this, ActivityNewsBlogList.class);
                intent.putExtra(G.Endpoint, "BlogList");
                intent.putExtra(G.TITLE, getString(R.string.nav_blog));
                break;
            case R.id.nav_about_us:
                intent = new Intent(this, ActivityContent.class);
                // The about and rules entries share ActivityContent and differ only in the
                // G.Endpoint value they pass.
                intent.putExtra(G.Endpoint, "120");
                break;
            case R.id.nav_rules:
                intent = new Intent(this, ActivityContent.class);
                intent.putExtra(G.Endpoint, "121");
                break;
            case R.id.nav_contact_us:
                intent = new Intent(this, ActivityContactUs.class);
                break;
            case R.id.nav_exit:
                // Returns before closeDrawer, since finishAffinity closes the screens anyway.
                exitProgram();
                return true;
        }
        if (intent != null) {
            startActivity(intent);
        }
        drawer.closeDrawer(GravityCompat.START);
        // Returning true makes the drawer show the item as selected; an item that started nothing
        // stays unselected.
        return intent != null;
    }

    public void goSocialNetwork(String socialNetwork) {
        try {
            // Calling equals on the constant lets a null name fall through, and an unknown name
            // does nothing.
            if (TELEGRAM.equals(socialNetwork)) {
                openUrl(structureSocialNetwork.getTelegram());
            } else if (INSTAGRAM.equals(socialNetwork)) {
                openUrl(structureSocialNetwork.getInstagram());
            } else if (GOOGLEPLUSE.equals(socialNetwork)) {
                openUrl(structureSocialNetwork.getGooglePlus());
            } else if (APARAT.equals(socialNetwork)) {
                openUrl(structureSocialNetwork.getAparat());
            }
        } catch (Exception e) {
            // The links are still null until INITIALIZE has its answer.
            e.printStackTrace();
        }
    }

    public void openUrl(String url) {
        try {
            // If no app can handle the link, the ActivityNotFoundException is caught and logged,
            // and the screen stays.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exitProgram() {
        // Every screen closes, so no badge would remain to update.
        circleViews.clear();
        // Finishes this screen together with the screens below it in the task that share its
        // affinity.
        finishAffinity();
    }

    /**
     * Session set-up after the splash login. It may run before super.onCreate, so it touches no
     * view; the social network links arrive later.
     */
    public void INITIALIZE() {
        G.getUserInfo();
        // A GET with no body; the links are filled in only when the reply arrives.
        new WebRequestCore(G.GET, "SocialNetwork", new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(String response) {
                try {
                    // Expects an object under "SocialNetworkResult" with four string keys. A
                    // missing key throws, and the field keeps its previous value, which is null
                    // the first time.
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("SocialNetworkResult");
                    StructureSocialNetwork socialNetwork = new StructureSocialNetwork();
                    socialNetwork.setAparat(jsonObject.getString("Aparat"));
                    socialNetwork.setGooglePlus(jsonObject.getString("GooglePlus"));
                    socialNetwork.setInstagram(jsonObject.getString("Instagram"));
                    socialNetwork.setTelegram(jsonObject.getString("Telegram"));
                    // Assigned only after all four reads succeed, so a partial parse never
                    // replaces the links.
                    structureSocialNetwork = socialNetwork;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).RequestToServer();
    }
    //endregion

    //region request bodies
    private static JSONObject json(Object... keysAndValues) {
        // Arguments alternate key, value. Keys must be Strings or the cast fails, and an odd count
        // runs past the end. For example, json("ID", 5, "Count", 2) builds {"ID":5,"Count":2}. If
        // put throws a JSONException, the remaining pairs are skipped and the object built so far
        // is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                jsonObject.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The given keys plus "UserInfo" with the stored user name and password.
     */
    private static String queryMap(Object... keysAndValues) {
        JSONObject jsonObject = json(keysAndValues);
        try {
            // For example, queryMap("ID", 7) yields
            // {"ID":7,"UserInfo":{"Username":G.USEREMAIL,"Password":G.USERPASSWORD}}. The email is
            // what goes under Username.
            jsonObject.put("UserInfo", json("Username", G.USEREMAIL, "Password", G.USERPASSWORD));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * A body that carries only the credentials.
     */
    public static String getQueryMapInfo() {
        return queryMap();
    }

    public static String getQueryMapInfoWhithId(int id) {
        return queryMap("ID", id);
    }

    public static String getQueryMapBasketAdd(ArrayList<StructureAddProduct> structureAddProducts) {
        JSONArray products = new JSONArray();
        for (StructureAddProduct structureAddProduct : structureAddProducts) {
            // Each product contributes only its ProductID.
            products.put(json("ProductID", structureAddProduct.getProductID()));
        }
        return queryMap("Products", products);
    }

    /**
     * id is the basket line's ID; count 0 removes the line.
     */
    public static String getQueryMapBasketUpdateCount(int id, int count) {
        return queryMap("ID", id, "Count", count);
    }

    public static String getQueryMapBasketUpdateAddress(int province, int city, String address, String poBox) {
        return queryMap("Province", province, "City", city, "Address", address, "POBox", poBox);
    }

    public static String getQueryMapBasketUpdatePostType(int id) {
        return queryMap("ID", id);
    }

    /**
     * invoiceId 0 with a walletCharge above 0 asks for a wallet top-up.
     */
    public static String getQueryMapPaymentBank(int invoiceId, long fromWallet, long card, long walletCharge) {
        // The amounts go under the _Long keys. For example, invoiceId 0 with walletCharge 50000
        // and the rest 0 is the top-up case.
        return queryMap("InvoiceID", invoiceId, "Wallet_Long", fromWallet, "Card_Long", card, "WalletCharge", walletCharge);
    }

    public static String getQueryMapPaymentCard2Card(int invoiceId, long fromWallet, long card, long walletCharge, StructurePaymentCard paymentCard) {
        // Same keys as getQueryMapPaymentBank, plus the card receipt nested under Payment_Card.
        return queryMap("InvoiceID", invoiceId, "Wallet_Long", fromWallet, "Card_Long", card, "WalletCharge", walletCharge,
                "Payment_Card", json("BankName", paymentCard.getBankName(), "CardNo", paymentCard.getCardNo(),
                        "Date", paymentCard.getDate(), "Description", paymentCard.getDescription(),
                        "PayedTo", paymentCard.getPayedTo(), "TrackingCode", paymentCard.getTrackingCode()));
    }
    //endregion

    /**
     * Loads one page of ten products of groupId with the sort and filters kept in G. append adds the
     * page to adapter, otherwise it replaces the list; fromFilterScreen hands the list back to the
     * filter screen's caller as "FilterList".
     */
    public static void getFilterProductList(int groupId, int start, final boolean append, final Activity activity,
                                            final boolean fromFilterScreen, final AdapterProductLists adapter, final AVLoadingIndicatorView avi) {
        if (avi != null) {
            avi.setVisibility(View.VISIBLE);
        }
        // This body is built with json, not queryMap, so it carries no UserInfo. Count is fixed at
        // 10 and start is the offset chosen by the caller. The sort, stock and filter values are
        // read from G when the call is made.
        String body = json("ID", groupId, "Start", start, "Count", 10, "Sort", G.SortNumber,
                "OnlyExisting", G.OnlyExisting, "Brands", G.Brands, "Filters", G.Filters).toString();
        YaraghService.getProductListsFilterResult(body, new YaraghService.OnResponseProductList() {
            @Override
            public void OnResponseProductList(boolean response, boolean isEmpty, ArrayList<StructureProductList> structureProductLists) {
                // Set on every reply, success or failure, so the caller can tell a load has
                // finished.
                G.loaded = true;
                if (avi != null) {
                    avi.setVisibility(View.GONE);
                }
                // On failure the list and G.isEndData are left as they were.
                if (!response) {
                    return;
                }
                // On this path the adapter is not used; the page goes back through setResult and
                // the filter screen closes.
                if (fromFilterScreen) {
                    Intent intent = new Intent();
                    intent.putExtra("FilterList", structureProductLists);
                    activity.setResult(RESULT_OK, intent);
                    activity.finish();
                } else if (append) {
                    // An empty page marks the end of the data and leaves the adapter untouched.
                    if (isEmpty) {
                        G.isEndData = true;
                    } else {
                        adapter.updateSwap(structureProductLists);
                    }
                } else {
                    // Replacing the list is the only case that notifies G.listenerFilter.
                    adapter.swap(structureProductLists);
                    if (G.listenerFilter != null) {
                        G.listenerFilter.OnResponseFilter(true);
                    }
                }
            }
        });
    }

    //region online payment
    /**
     * Asks the server for the bank gateway of the payment in body and opens it in ActivityPayment.
     * The screen checks the result with ReviewPayment when it comes back.
     */
    public void DoPaymentOnline(String body, final AVLoadingIndicatorView avi, final LinearLayout main) {
        // The content is hidden while the request is in flight and shown again when the reply
        // arrives.
        avi.setVisibility(View.VISIBLE);
        main.setVisibility(View.GONE);
        new WebRequestCore(G.POST, "Payment_Bank", body, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(final String response) {
                // The reply is handled on G.handler before any view changes.
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        avi.setVisibility(View.GONE);
                        main.setVisibility(View.VISIBLE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // InvoiceID is read before Url. If the reply lacks Url, InvoiceId is
                            // already updated but no page opens and the error snackbar shows.
                            InvoiceId = jsonObject.getInt("InvoiceID");
                            // Set before the gateway screen starts.
                            isBrowserOpen = true;
                            intent = new Intent(ActivityEnhance.this, ActivityPayment.class);
                            intent.putExtra("Url", jsonObject.getString("Url"));
                            intent.putExtra(G.ID, InvoiceId);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showSnackBar(getString(R.string.Payment_Error), G.SHORTTIME);
                        }
                    }
                });
            }
        }).RequestToServer();
    }

    /**
     * A paid invoice ends the payment and closes this screen, unless it is already closing.
     */
    public void ReviewPayment(int invoiceId, final AVLoadingIndicatorView avi, final LinearLayout main) {
        // Cleared at the start, whatever the answer turns out to be.
        isBrowserOpen = false;
        avi.setVisibility(View.VISIBLE);
        main.setVisibility(View.GONE);
        // The body is the credentials plus ID set to invoiceId.
        new WebRequestCore(G.POST, "GetBankPaymentResult", getQueryMapInfoWhithId(invoiceId), new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(final String response) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        avi.setVisibility(View.GONE);
                        main.setVisibility(View.VISIBLE);
                        // Only the exact text "true" counts as paid; any other reply shows the
                        // failure snackbar.
                        if (response.equals("true")) {
                            isBasket = false;
                            EndPayment = true;
                            // Guards against finishing, and removing a badge entry, a second time
                            // when the screen is already closing.
                            if (!isFinishing()) {
                                circleViews.remove(circleView);
                                finish();
                                G.mToast(getString(R.string.Payment_Success), G.LONGTIME);
                            }
                        } else {
                            showSnackBar(getString(R.string.Payment_Faled), G.SHORTTIME);
                        }
                    }
                });
            }
        }).RequestToServer();
    }
    //endregion

    //region slider
    public void setSliderSize(final SliderLayout sliderLayout) {
        // Also called from worker threads, so the change is posted.
        G.handler.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = sliderLayout.getLayoutParams();
                // The slider spans the full screen width. In portrait its height is half that
                // width, so a width of 1080 gives 540; in landscape it is half the screen height.
                layoutParams.width = G.getScreenWith(ActivityEnhance.this);
                if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutParams.height = G.getScreenHeight(ActivityEnhance.this) / 2;
                } else {
                    layoutParams.height = layoutParams.width / 2;
                }
                sliderLayout.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Called from worker threads. A slide of a product opens it; any other slide opens the
     * products of its group with the slide's filters already chosen.
     */
    public void setContentToSlider(final ArrayList<StructureSlider> structureSliders, final SliderLayout sliderLayout, final int count) {
        G.handler.post(new Runnable() {
            @Override
            public void run() {
                // count slides are taken from the front of the list, so count must not exceed
                // structureSliders.size().
                for (int i = 0; i < count; i++) {
                    final StructureSlider structureSlider = structureSliders.get(i);
                    TextSliderView textSliderView = new TextSliderView(ActivityEnhance.this);
                    textSliderView
                            .image(structureSlider.getImage_Big())
                            .empty(R.drawable.placeholder)
                            .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    // A ProductID above 0 opens that product; 0 or less opens the
                                    // slide's group.
                                    if (structureSlider.getProductID() > 0) {
                                        intent = new Intent(ActivityEnhance.this, ActivityProductDetail.class);
                                        intent.putExtra(G.ID, structureSlider.getProductID());
                                    } else {
                                        TabFilter tabFilter = new TabFilter();
                                        tabFilter.setIDs(structureSlider.getFilterID());
                                        // Replaces the shared filter state with this slide's
                                        // filters alone. For example, filter IDs 3 and 8 give one
                                        // TabFilter and G.Filters "3,8".
                                        G.tabFilters.clear();
                                        G.tabFilters.add(tabFilter);
                                        G.Filters = TextUtils.join(",", structureSlider.getFilterID());
                                        G.LastProductIdForFilter = structureSlider.getGroupID();
                                        G.SliderHaseFilter = true;
                                        intent = new Intent(ActivityEnhance.this, ActivityProductLists.class);
                                        intent.putExtra(G.ID, structureSlider.getGroupID());
                                        intent.putExtra(G.HaseFilter, true);
                                    }
                                    startActivity(intent);
                                }
                            });
                    sliderLayout.addSlider(textSliderView);
                }
                // The indicator is set once, after every slide has been added.
                sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            }
        });
    }
    //endregion

    //region helpers
    public static void showSnackBar(String message, int time) {
        // Static so callbacks can call it. It shows on G.currentActivity, the screen that last ran
        // onCreate or onResume, which need not be the caller.
        Snackbar.make(G.currentActivity.findViewById(android.R.id.content), message,
                time == G.LONGTIME ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
    }

    public static void setHtmlText(TextView textView, String html, Activity activity) {
        // LinkMovementMethod makes the links in the parsed HTML respond to taps.
        textView.setText(Html.fromHtml(html));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A rounded background filled with fillColor and edged with strokeColor, which a TextView also
     * takes as its text colour. A colour that is no resource id is used as the colour itself.
     */
    public static void setBorder2View(int strokeWidth, int cornerRadius, int fillColor, int strokeColor, View view) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // GradientDrawable takes the corner radius and stroke width in pixels, not dp.
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColor(getColor(view.getContext(), fillColor));
        gradientDrawable.setStroke(strokeWidth, getColor(view.getContext(), strokeColor));
        view.setBackground(gradientDrawable);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(getColor(view.getContext(), strokeColor));
        }
    }

    private static int getColor(Context context, int color) {
        try {
            // An int that is not a colour resource makes ContextCompat.getColor throw
            // Resources.NotFoundException, and the int is then used as an ARGB colour.
            return ContextCompat.getColor(context, color);
        } catch (Resources.NotFoundException e) {
            return color;
        }
    }

    public static void ChengeDrawableColorAndSetToImageView(ImageView imageView, int drawableId, int colorId) {
        // mutate gives this view its own copy, so the filter does not tint other views that share
        // the same drawable. SRC_ATOP colours only the opaque pixels and keeps the shape's alpha.
        Drawable drawable = ContextCompat.getDrawable(imageView.getContext(), drawableId).mutate();
        drawable.setColorFilter(ContextCompat.getColor(imageView.getContext(), colorId), PorterDuff.Mode.SRC_ATOP);
        imageView.setImageDrawable(drawable);
    }

    public void closeKeboard() {
        // The focused view supplies the window token; with nothing focused, the keyboard is left
        // as it is.
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public String convertBitmap2Base64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG at quality 90. NO_WRAP leaves out line breaks, so the text is one unbroken string.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * False, with an error on the field, when editText holds fewer than minLength characters.
     */
    public boolean textLenvalidate(EditText editText, String fieldName, int minLength) {
        if (editText.getText().length() < minLength) {
            // The error text is built from fieldName and minLength and shown on the field itself.
            editText.setError(fieldName + " باید حداقل " + minLength + " حرف باشد!");
            return false;
        }
        return true;
    }

    /**
     * How many columns of itemSize dp fit across the screen (or down it), at least one.
     */
    public int getWidthOrHeightColums(int itemSize, boolean width) {
        Configuration configuration = getResources().getConfiguration();
        // For example, 360 dp with an itemSize of 160 gives 2, and a screen narrower than itemSize
        // gives 0, which is raised to 1. itemSize must be above 0, or the division throws.
        return Math.max(1, (width ? configuration.screenWidthDp : configuration.screenHeightDp) / itemSize);
    }

    public int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }
    //endregion
}
