/*
 * Start-up screen: it fades in a splash image, waits three seconds, then logs in with the
 * credentials kept in preferences before it opens ActivityMain. canLogin sends the stored user
 * name and password as a JSON body to the "Login" request of WebRequestCore and handles the reply
 * on G.handler. Every reply leads to ActivityMain and closes this screen, except one that fails to
 * parse and equals G.DISCONECTED. Only a "Result" of "true" sets isLogin first.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import mivorix.karnaweb.mivorix.Controler.WebRequestCore;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;

public class ActivitySplash extends ActivityEnhance {

    Activity activity;

    //object
    ImageView imgSplash;
    LinearLayout lnSplash;
    String result = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        activity = this;

        //color status
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= 21) {
                // setStatusBarColor exists only from API 21, so on API 19 and 20 only the window
                // flags change.
                window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
            }
        }

        //init
        lnSplash = (LinearLayout) findViewById(R.id.ln_splash);
        imgSplash = (ImageView) findViewById(R.id.img_splash);

        //animate
        animator.fadeInSplash(imgSplash);
        // canLogin runs through G.handler after 3000 ms, so the fade-in on imgSplash has that time
        // to play before the login request goes out.
        G.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                canLogin();
            }
        }, 3000);

    }

    public void canLogin() {
        G.getUserPassFromPrefrences();
        JSONObject jsonObject = new JSONObject();

        // If building the JSON throws, soapObject stays empty and the request is still sent with
        // an empty body.
        String soapObject = "";

        try {
            jsonObject.put("Username", G.USEREMAIL);
            jsonObject.put("Password", G.USERPASSWORD);
            soapObject =jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new WebRequestCore(G.POST, "Login", soapObject, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(final String response) {
                Log.i("Login",response);
                // The parsing, the view changes and the switch to ActivityMain are posted to
                // G.handler rather than done directly inside onResponse.
                G.handler.post(new Runnable() {
                    public void run() {
                        try {
                            JSONObject j =new JSONObject(response);
                            // getString throws when "Result" is absent. The catch below then
                            // leaves result empty, as for any reply that is not a login answer.
                            result =j.getString("Result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A lost connection stays on the splash under the connection dialog.
                            if (response.equals(G.DISCONECTED))
                                return;
                        }

                        INITIALIZE();
                        // result starts as an empty string, so a failed parse reaches this check
                        // without a null value. Only the exact text "true" counts as logged in,
                        // and the user goes on to ActivityMain either way.
                        if (result.equals("true")) {
                            isLogin = true;
                        }
                        animator.fadeOut(lnSplash);

                        intent = new Intent(activity, ActivityMain.class);
                        startActivity(intent);
                        activity.finish();
                    }
                });
            }
        }).RequestToServer();
    }
}
