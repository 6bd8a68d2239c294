/*
 * Sets up process-wide state when the app starts and exposes it, along with helpers, through
 * static members that any screen can reach. onCreate caches the application context, default
 * preferences, stored credentials, image-loading options and an HTML prefix, so every
 * preference-backed helper depends on onCreate having run first. The dialog helpers build their
 * views on currentActivity and clear canback while open. The connection dialogs re-check the
 * network or the server when refresh is tapped, and the sort dialog writes SortNumber and then
 * asks ActivityEnhance to reload the list.
 */
package mivorix.karnaweb.mivorix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.config.ConfigurationBuilder;

import mivorix.karnaweb.mivorix.Adapter.AdapterProductLists;
import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;
import mivorix.karnaweb.mivorix.Controler.WebRequestCore;
import mivorix.karnaweb.mivorix.CustomClass.TypefaceUtil;
import mivorix.karnaweb.mivorix.Structure.TabFilter;

/**
 * The annotation supplies the crash dialog's text, icon, title, comment prompt, toast and theme
 * from resources; its form URI is built from BASE_URL at compile time, which is why BASE_URL must
 * stay a compile-time constant.
 */
@ReportsCrashes(
        formUri = G.BASE_URL + "ErrorLog",
        mode = ReportingInteractionMode.DIALOG,
        resDialogText = R.string.crash_dialog_text,
        resDialogIcon = R.drawable.ic_information,
        resDialogTitle = R.string.crash_dialog_title,
        resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
        resDialogOkToast = R.string.crash_dialog_ok_toast,
        resDialogTheme = R.style.AppTheme_Dialog
)
public class G extends Application {

    public static final String BASE_URL = "https://shop.example/wcf/MyService.svc/";

    /**
     * "-1" marks a credential that was never stored; it matches the defaults read back in
     * getUserPassFromPrefrences and getUserInfo. DISCONECTED is compared against the server
     * check's reply in showDialogConnectionTimeOut.
     */
    public static String POST = "POST", GET = "GET", ACTIVITYPAKAGENAME = "mivorix.karnaweb.mivorix.BllActivity.", USERNAME = "-1",
            USERPASSWORD = "-1", USEREMAIL = "-1",DISCONECTED = "DISCONECTED";
    /**
     * Empty until onCreate fills it; HTML fragments are meant to be placed between BeforeHtmlTag
     * and AfterHtmlTag.
     */
    public static String BeforeHtmlTag="";
    public static String AfterHtmlTag="</body></html>";
    /**
     * Every dialog helper below builds on this activity and reads its resources, so it must be set
     * before any of them is called.
     */
    public static Activity currentActivity;
    /**
     * In this file canback is set to false by showDialogWifiState and showSortDialog, and set back
     * to true only in the two exit handlers and in RBCLICK.
     */
    public static boolean isDialogWifiStateShow = false,isDialogAccessServerShow = false ,canback=true;
    public static DialogPlus dialogWifiState,dialogAccessServer ;
    public static View SnakBarContext;
    public static ImageLoader imageLoader;
    public static ArrayList<TabFilter> tabFilters = new ArrayList<>();
    public static OnResponseSort listenerFilter;
    public static DisplayImageOptions options;
    public static Context context;
    private static Display display;
    private static Object mSystemService;
    public static boolean USERYF = false,loaded=true;
    public static String massegeDefult = "این قابلیت در آینده تکمیل میشود!", ACTIVITYCOMEFROM = "ActivityComeFrom", ISLOGIN = "isLogin", TITLE = "Title", Endpoint = "Endpoint";
    public static String ID = "Id", HaseFilter = "HaseFilter", COMMENTTYPE = "CommentType";
    public static int LastProductIdForFilter = -1;
    /**
     * Return values of readNetworkStatus.
     */
    public static final int DISCONNECTED = 0, WIFI = 1, MOBILE = 2;
    public static int LONGTIME = 1, SHORTTIME = 0, count = -1;
    /**
     * Created when G is first initialised and bound to that thread's looper; mToast and the
     * server-check callback post here so they can touch views from other threads.
     */
    public static Handler handler = new Handler();
    public static boolean isEndData=false, SliderHaseFilter= false;
    public static String PakageName;
    public static SharedPreferences sharedPreferencesValue;
    /**
     * Values 1 to 5 select the five radio buttons in showSortDialog; any other value shows the
     * first option as checked.
     */
    public static int SortNumber=1;
    public static boolean OnlyExisting=false;
    public static String Brands="",Filters="";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because the preference and image-loader setup below both read context.
        context = getApplicationContext();
        // Crash reports go to the ErrorLog of the service that the mivorix.api.url setting names. They
        // carry the fields that every host collects: a field left uncollected stops ACRA's sender.
        ACRA.init(this, new ConfigurationBuilder(this).setFormUri(System.getProperty("mivorix.api.url", BASE_URL) + "ErrorLog")
                .setCustomReportContent(ReportField.REPORT_ID, ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME,
                        ReportField.PACKAGE_NAME, ReportField.PHONE_MODEL, ReportField.BRAND, ReportField.ANDROID_VERSION,
                        ReportField.STACK_TRACE, ReportField.USER_COMMENT, ReportField.USER_APP_START_DATE, ReportField.USER_CRASH_DATE));
        PakageName = getPackageName();
        mSystemService = getSystemService(CONNECTIVITY_SERVICE);
        sharedPreferencesValue = PreferenceManager.getDefaultSharedPreferences(context);
        // Must follow the preference lookup above, since it reads sharedPreferencesValue; only
        // email and password are loaded here, so USERNAME and USERYF keep their defaults until
        // getUserInfo is called.
        getUserPassFromPrefrences();
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "iran_sans_mobile.ttf");
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // Images are cached in memory and on disk, views are cleared before a new load so a
        // recycled view never shows a stale image, and the placeholder stands in for empty URIs,
        // loading and failures alike.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnLoading(R.drawable.placeholder)
                .showStubImage(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder)
                .build();
        // Loads the bundled font from assets for the body text, sets the direction to
        // right-to-left with justified text, and scales images to the full width of the view.
        BeforeHtmlTag = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/font/iran_sans_mobile.ttf\")}body { color:#484848; font-family: MyFont;font-size: 13;text-align: justify;}</style></head><body  dir='rtl' style=\"margin:0; padding:16\"> <style>img{display: inline;height: auto;max-width: 100%;width:100% !important}</style>";

    }
    /**
     * Missing keys come back as "-1", so callers can tell that no user has signed in. Calling this
     * before onCreate fails because sharedPreferencesValue is still null.
     */
    public static void getUserPassFromPrefrences() {
        USEREMAIL = sharedPreferencesValue.getString("MivoRix_userEmail", "-1");
        USERPASSWORD = sharedPreferencesValue.getString("MivoRix_password", "-1");
    }

    /**
     * Each key is written with its own synchronous commit, so this makes four separate disk
     * writes. The statics are then updated so callers see the new values without re-reading
     * preferences. The password is stored exactly as it is passed in.
     */
    public static void setUserPassToPrefrences(String userEmail, String Password, String userName, boolean yf) {
        sharedPreferencesValue.edit().putString("MivoRix_userEmail", userEmail).commit();
        sharedPreferencesValue.edit().putString("MivoRix_password", Password).commit();
        sharedPreferencesValue.edit().putString("MivoRix_userName", userName).commit();
        sharedPreferencesValue.edit().putBoolean("MivoRix_yf", yf).commit();

        USEREMAIL = userEmail;
        USERPASSWORD = Password;
        USERNAME = userName;
        USERYF = yf;
    }

    /**
     * A one-shot flag. The key defaults to true, and the first read flips it to false on disk, so
     * the first call ever returns true and every later call returns false, even after a restart.
     */
    public static boolean CanProductDeletTargetShow() {
        boolean b = sharedPreferencesValue.getBoolean("CanProductDeletTargetShow", true);
        if (b)
            sharedPreferencesValue.edit().putBoolean("CanProductDeletTargetShow", false).commit();
        return b;
    }

    /**
     * The same one-shot pattern under its own key, so it is independent of
     * CanProductDeletTargetShow.
     */
    public static boolean CanBellTargetShow() {
        boolean b = sharedPreferencesValue.getBoolean("CanBellTargetShow", true);
        if (b)
            sharedPreferencesValue.edit().putBoolean("CanBellTargetShow", false).commit();
        return b;
    }

    /**
     * Counterpart to getUserPassFromPrefrences for the name and flag; an absent name reads "-1"
     * and an absent flag reads false.
     */
    public static void getUserInfo() {
        USERNAME = sharedPreferencesValue.getString("MivoRix_userName", "-1");
        USERYF = sharedPreferencesValue.getBoolean("MivoRix_yf", false);
    }

    /**
     * Posting to handler lets worker threads call this. Toast.LENGTH_LONG is 1 and LENGTH_SHORT is
     * 0, matching LONGTIME and SHORTTIME. A duration of 1 gives a long toast, any negative value
     * gives a short one, and 0 or other values are passed straight through.
     */
    public static void mToast(final String msg, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (duration == Toast.LENGTH_LONG)
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                else if (duration == Toast.LENGTH_LONG)
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                else if (duration < 0)
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, msg, duration).show();

            }
        });
    }

    public static boolean isEmailValid(String email) {
        Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        return pattern.matcher(email).matches();
    }

    // True when the stored user name contains no Latin letters, digits or underscores
    public static boolean isUserNameValid() {
        // find() succeeds on any single matching character anywhere in the name. So "abc" returns
        // false, a name written only in Persian letters returns true, the "-1" default returns
        // false because of its digit, and an empty name returns true.
        String userName = USERNAME;
        Pattern pattern = Pattern.compile("[a-zA-Z_0-9]");
        return !pattern.matcher(userName).find();
    }

    /**
     * Accepts an optional prefix of +98, 0098 or 0, then 9, then one of 0, 1, 2, 3 or 9, then
     * exactly eight digits. For example, "09121234567" splits as 0, 9, 1 and "21234567", so it
     * matches.
     */
    public static boolean isPhonenumberValid(String phoneNumber) {
        Pattern pattern = Pattern.compile("^(((\\+|00)98)|0)?9[01239]\\d{8}$", Pattern.CASE_INSENSITIVE);
        return pattern.matcher(phoneNumber).matches();
    }

    /**
     * The only rule is that the password contains no "/"; an empty password passes.
     */
    public static boolean isPasswordValid(String password) {
        return password.indexOf("/") < 0;

    }

    /**
     * On KitKat and later the translucent status flag is swapped for drawing the bar background;
     * the colour itself is set only from Lollipop on, where setStatusBarColor exists.
     */
    public static void setStatusBarColored(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
            }
        }
    }



    /**
     * Returns the default display's width in pixels for the current orientation, and overwrites
     * the shared display field on every call.
     */
    public static int getScreenWith(Activity activity) {
        display = activity.getWindowManager().getDefaultDisplay();
        return display.getWidth();
    }

    public static int getScreenHeight(Activity activity) {
        display = activity.getWindowManager().getDefaultDisplay();
        return display.getHeight();
    }

    /**
     * The dialog is not cancelable, so only the refresh or exit controls inside it can close it.
     * Back handling is blocked through canback while it is up.
     */
    public static void showDialogWifiState() {

        isDialogWifiStateShow = true;
        canback=false;

        dialogWifiState = DialogPlus.newDialog(currentActivity)
                .setContentHolder(new ViewHolder(R.layout.item_wifi_state))
                .setHeader(R.layout.header)
                .setGravity(Gravity.CENTER)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .create();

        View headerView = dialogWifiState.getHeaderView();
        TextView txt_dialog_title = (TextView) headerView.findViewById(R.id.txt_dialog_title);
        ImageView img_heder = (ImageView) headerView.findViewById(R.id.img_heder);

        Drawable drawable = currentActivity.getResources().getDrawable(R.drawable.ic_warning);
        // SRC_ATOP recolours only the drawable's opaque pixels, which tints the warning icon in
        // the warning colour.
        drawable.setColorFilter(currentActivity.getResources().getColor(R.color.color_BS_Warning), PorterDuff.Mode.SRC_ATOP);
        img_heder.setImageDrawable(drawable);

        txt_dialog_title.setText(currentActivity.getString(R.string.title_wifi_disconect));

        View holderView = dialogWifiState.getHolderView();
        Button btn_exit = (Button) holderView.findViewById(R.id.btn_exit);
        ImageView img_wifi_state = (ImageView) holderView.findViewById(R.id.img_wifi_state);
        final ImageView img_refresh = (ImageView) holderView.findViewById(R.id.img_refresh);
        final AVLoadingIndicatorView avi_wifi_state = (AVLoadingIndicatorView) holderView.findViewById(R.id.avi_wifi_state);

        // The spinner stays hidden until refresh is tapped; the refresh icon and the spinner take
        // turns being visible.
        avi_wifi_state.hide();

        Drawable drawable_wifi = currentActivity.getResources().getDrawable(R.drawable.ic_wifi_disconect);
        drawable_wifi.setColorFilter(currentActivity.getResources().getColor(R.color.color_txt_Title), PorterDuff.Mode.SRC_ATOP);
        img_wifi_state.setImageDrawable(drawable_wifi);

        Drawable drawable_refresh = currentActivity.getResources().getDrawable(R.drawable.ic_refresh);
        drawable_refresh.setColorFilter(currentActivity.getResources().getColor(R.color.color_txt_SubTitle), PorterDuff.Mode.SRC_ATOP);
        img_refresh.setImageDrawable(drawable_refresh);

        img_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                avi_wifi_state.show();
                img_refresh.setVisibility(View.GONE);

                // The network is read synchronously. If it is still down, the refresh icon comes
                // back; otherwise both dialog flags are cleared and the dialog closes.
                int status = G.readNetworkStatus();
                if (status == G.DISCONNECTED) {

                    avi_wifi_state.hide();
                    img_refresh.setVisibility(View.VISIBLE);

                } else {
                    isDialogWifiStateShow = false;
                    isDialogAccessServerShow = false;
                    dialogWifiState.dismiss();
                    img_refresh.setVisibility(View.VISIBLE);
                }
            }
        });

        // Dismisses the dialog and then ends the whole process through System.exit.
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    dialogWifiState.dismiss();
                    System.exit(0);
                    currentActivity.finish();
                    canback=true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        dialogWifiState.show();
    }

    public static void showDialogConnectionTimeOut() {

        // The early return needs both the flag and a dialog that is really showing; on the first
        // call the flag is false, so the short-circuit never touches the still-null dialog. A flag
        // left set on a dismissed dialog leads to a rebuild.
        if (isDialogAccessServerShow && dialogAccessServer.isShowing())
            return;
        isDialogAccessServerShow = true;

        dialogAccessServer = DialogPlus.newDialog(currentActivity)
                .setContentHolder(new ViewHolder(R.layout.item_connection_time_out))
                .setHeader(R.layout.header)
                .setGravity(Gravity.CENTER)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .create();

        View headerView = dialogAccessServer.getHeaderView();
        TextView txt_dialog_title = (TextView) headerView.findViewById(R.id.txt_dialog_title);
        ImageView img_heder = (ImageView) headerView.findViewById(R.id.img_heder);

        Drawable drawable = currentActivity.getResources().getDrawable(R.drawable.ic_warning);
        drawable.setColorFilter(currentActivity.getResources().getColor(R.color.color_BS_Warning), PorterDuff.Mode.SRC_ATOP);
        img_heder.setImageDrawable(drawable);

        txt_dialog_title.setText(currentActivity.getString(R.string.title_server_access_denied));

        View holderView = dialogAccessServer.getHolderView();
        Button btn_exit = (Button) holderView.findViewById(R.id.btn_exit);
        final AVLoadingIndicatorView avi_conection_time_out = (AVLoadingIndicatorView) holderView.findViewById(R.id.avi_conection_time_out);
        avi_conection_time_out.hide();
        ImageView img_connection_time_out = (ImageView) holderView.findViewById(R.id.img_connection_time_out);
        final ImageView img_refresh = (ImageView) holderView.findViewById(R.id.img_refresh);

        Drawable drawable_wifi = currentActivity.getResources().getDrawable(R.drawable.ic_wifi_disconect);
        drawable_wifi.setColorFilter(currentActivity.getResources().getColor(R.color.color_txt_Title), PorterDuff.Mode.SRC_ATOP);
        img_connection_time_out.setImageDrawable(drawable_wifi);

        Drawable drawable_refresh = currentActivity.getResources().getDrawable(R.drawable.ic_refresh);
        drawable_refresh.setColorFilter(currentActivity.getResources().getColor(R.color.color_txt_SubTitle), PorterDuff.Mode.SRC_ATOP);
        img_refresh.setImageDrawable(drawable_refresh);

        img_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                avi_conection_time_out.show();
                img_refresh.setVisibility(View.GONE);

                // With no network at all, the wifi dialog is opened on top of this one, which
                // stays open.
                int status = G.readNetworkStatus();
                if (status == G.DISCONNECTED) {
                    avi_conection_time_out.hide();
                    img_refresh.setVisibility(View.VISIBLE);
                    G.showDialogWifiState();

                } else {
                    // With a network present, the server itself is asked whether it is reachable.
                    new WebRequestCore(G.GET, "isServerAccessible", new WebRequestCore.OnResponse() {
                        @Override
                        public void onResponse(final String string) {
                            // A 200 reply arrives on the worker thread, so the views change on G.handler.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    avi_conection_time_out.hide();
                                    img_refresh.setVisibility(View.VISIBLE);
                                    // Any reply other than the DISCONECTED marker closes the
                                    // dialog. For example, a reply of "true" closes it, while
                                    // "DISCONECTED" leaves it open with the refresh icon restored.
                                    if (!string.equals(DISCONECTED)) {
                                        isDialogAccessServerShow = false;
                                        dialogAccessServer.dismiss();
                                    }
                                }
                            });
                        }

                    }).RequestToServer();
                }

            }
        });

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    dialogAccessServer.dismiss();
                    System.exit(0);
                    currentActivity.finish();
                    canback=true;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        dialogAccessServer.show();

    }

    /**
     * No active network, or one that is not connected, gives DISCONNECTED. A connected network
     * that is neither Wi-Fi nor mobile, such as ethernet, also returns DISCONNECTED.
     */
    public static int readNetworkStatus() {
        final ConnectivityManager connMgr = (ConnectivityManager) G.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final android.net.NetworkInfo activeNetwork = connMgr
                .getActiveNetworkInfo();
        if (!(activeNetwork == null)) {
            if (activeNetwork.isConnected()) {
                int networkType = activeNetwork.getType();
                if (networkType == ConnectivityManager.TYPE_WIFI) {
                    return G.WIFI;
                } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    return G.MOBILE;
                }
            }
        }
        return G.DISCONNECTED;
    }

    /**
     * Groups digits in threes, so 1234567 becomes "1,234,567" and 0 becomes "0". The separator and
     * digit characters come from the device's default locale.
     */
    public static String addThousandsSeparator(long number) {

        DecimalFormat decim = new DecimalFormat("#,###,###");
        return decim.format(number);
    }

    /**
     * The dialog is kept in ActivityEnhance.dialog so that RBCLICK can dismiss it. It is not
     * cancelable, so picking an option is the only way to close it and restore canback.
     */
    public static void showSortDialog(final int Id,final AdapterProductLists adapter ) {

        G.canback=false;

        ActivityEnhance.dialog  = DialogPlus.newDialog(G.currentActivity)
                .setContentHolder(new ViewHolder(R.layout.item_sort))
                .setHeader(R.layout.header)
                .setGravity(Gravity.CENTER)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .create();

        View headerView = ActivityEnhance.dialog.getHeaderView();
        TextView txt_dialog_title = (TextView) headerView.findViewById(R.id.txt_dialog_title);
        ImageView img_heder = (ImageView) headerView.findViewById(R.id.img_heder);

        txt_dialog_title.setText("مرتب سازی");
        img_heder.setImageDrawable(ContextCompat.getDrawable(G.currentActivity, R.drawable.ic_sort));

        View holderView = ActivityEnhance.dialog.getHolderView();
        RadioButton rb_sort_new = (RadioButton) holderView.findViewById(R.id.rb_sort_new);
        RadioButton rb_sort_popular = (RadioButton) holderView.findViewById(R.id.rb_sort_popular);
        RadioButton rb_sort_more_sell = (RadioButton) holderView.findViewById(R.id.rb_sort_more_sell);
        RadioButton rb_sort_price_descending = (RadioButton) holderView.findViewById(R.id.rb_sort_price_descending);
        RadioButton rb_sort_price_additive = (RadioButton) holderView.findViewById(R.id.rb_sort_price_additive);

        // Pre-checks the option matching the current sort; for example, SortNumber 0 falls to the
        // default and checks the first option.
        switch (G.SortNumber){

            case 1:{
                rb_sort_new.setChecked(true);
                break;
            }
            case 2:{
                rb_sort_popular.setChecked(true);
                break;
            }
            case 3:{
                rb_sort_more_sell.setChecked(true);
                break;
            }
            case 4:{
                rb_sort_price_descending.setChecked(true);
                break;
            }
            case 5:{
                rb_sort_price_additive.setChecked(true);
                break;
            }
            default:{
                rb_sort_new.setChecked(true);
                break;
            }
        }

        // Each option passes its own number, 1 to 5, matching the switch above; tapping the option
        // that is already checked still triggers a reload.
        rb_sort_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RBCLICK(1,Id,adapter);

            }
        });



        rb_sort_popular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RBCLICK(2,Id,adapter);
            }
        });


        rb_sort_more_sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RBCLICK(3,Id,adapter);

            }
        });

        rb_sort_price_descending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RBCLICK(4,Id,adapter);

            }
        });



        rb_sort_price_additive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RBCLICK(5,Id,adapter);

            }
        });


        ActivityEnhance.dialog.show();
    }

    /**
     * SortNumber is written before the reload call, so anything that reads the global during that
     * call sees the new choice. The dialog is then closed and back navigation is allowed again.
     */
    public static void RBCLICK(int sortNumber ,int Id, AdapterProductLists adapter){
        G.SortNumber =sortNumber;
        ActivityEnhance.getFilterProductList(Id,0,false,G.currentActivity,false,adapter,null);
        ActivityEnhance.dialog.dismiss();
        G.canback=true;
    }

    /**
     * Callback type held by listenerFilter; it receives a single boolean status.
     */
    public interface OnResponseSort {
        void OnResponseFilter(boolean status);
    }
}
