/*
 * Asks the server to send a forgotten password for the email entered. The button handler checks
 * the email with G.isEmailValid and posts JSON with the username and an empty password to the
 * ForgetPassword endpoint through WebRequestCore. The button stays hidden behind a loading
 * indicator until the reply arrives. The reply, handled on G.handler, closes the screen with a
 * toast, shows the timeout dialog, or marks the field as wrong.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONException;
import org.json.JSONObject;

import mivorix.karnaweb.mivorix.Controler.WebRequestCore;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;

public class ActivityForgotPassword extends ActivityEnhance {
    EditText edtForgotPassword;
    Button btnForgotPassword;

    AVLoadingIndicatorView aviForgotPassword;
    Activity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        activity = this;

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.title_activity_forgot_password)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        edtForgotPassword = (EditText) findViewById(R.id.edt_forgot_password);
        btnForgotPassword = (Button) findViewById(R.id.btn_forgot_password);
        aviForgotPassword = (AVLoadingIndicatorView) findViewById(R.id.avi_forgot_password);
        aviForgotPassword.hide();

        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Json = "";
                // An invalid email sets an error on the field and returns before any request is
                // built.
                if (!G.isEmailValid(edtForgotPassword.getText().toString())) {
                    edtForgotPassword.setError(getString(R.string.edt_email_not_invalid));
                    return;
                } else {
                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("Username", edtForgotPassword.getText().toString());
                        // The password is sent as an empty string next to the username.
                        jsonObject.put("Password", "");
                        // If a put throws, Json stays empty and that empty string is still posted.
                        Json = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The button is hidden until the reply arrives, so a second request can't
                    // start in the meantime.
                    aviForgotPassword.show();
                    btnForgotPassword.setVisibility(View.GONE);
                    new WebRequestCore(G.POST, "ForgetPassword", Json, new WebRequestCore.OnResponse() {

                        @Override
                        public void onResponse(final String response) {
                            G.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The indicator and button are reset before branching, so the
                                    // user can retry after any failed reply.
                                    aviForgotPassword.hide();
                                    btnForgotPassword.setVisibility(View.VISIBLE);
                                    // There are three outcomes: "true" shows a toast and finishes,
                                    // G.DISCONECTED opens the timeout dialog, and any other text
                                    // sets an error on the email field.
                                    if (response.equals("true")) {
                                        G.mToast("کلمه عبور برای شما ارسال شد!", G.LONGTIME);
                                        finish();
                                    } else if (response.equals(G.DISCONECTED)) {
                                        G.showDialogConnectionTimeOut();
                                    } else
                                        edtForgotPassword.setError("نام کاربری اشتباه است!");
                                }
                            });

                        }
                    }).RequestToServer();

                }


            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes and pops circleViews, printing and swallowing any exception. It returns true
        // for every item.
        if (item.getItemId() == android.R.id.home) {
            try {
                activity.finish();
                circleViews.remove(circleViews.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press closes the screen the same way; repeats and other keys go to the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            try {
                activity.finish();
                circleViews.remove(circleViews.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true; // Consumes the event. No further key event processing will
            // occur.
        }
        return super.onKeyDown(keyCode, event);
    }
}
