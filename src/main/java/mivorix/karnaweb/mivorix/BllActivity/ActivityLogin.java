/*
 * Collects an email and password, checks them locally, posts them as JSON to the Login endpoint
 * and, when Result reads "true", stores the credentials and user fields and returns to the
 * activity named in the come-from extra. onCreate resolves that return class, resets stored
 * credentials and wires the widgets. The button listener disables input and sends the request; the
 * response runnable then either leaves the screen or re-enables input with a timeout dialog or
 * credential errors. Up and Back take the same return path: start the resolved class, finish this
 * activity, then drop the last circleViews entry.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;

import org.json.JSONException;
import org.json.JSONObject;

import mivorix.karnaweb.mivorix.Controler.WebRequestCore;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;

public class ActivityLogin extends ActivityEnhance{
    //Widget build
    private EditText edtPassword,edtUserName;
    private ActionProcessButton apbtnLogin;
    Drawable myIcon;
    private TextView txtFogotPassword,txtRegister;
    //Attribute Parameter
    String qeryMap="",activityComFrom="",title;
    /**
     * Target of every return path, resolved once in onCreate; it stays null if Class.forName finds
     * no such class.
     */
    Class myClass;
    /**
     * Kept so the anonymous listeners can use this instance as Context and finish it.
     */
    Activity activity;
    @Override
    protected void onResume() {
        super.onResume();
        G.currentActivity=this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Overwrites stored user, password and name with "-1" and the flag with false, so earlier
        // credentials are replaced the moment this screen opens; only a successful login writes
        // real values back.
        G.setUserPassToPrefrences("-1","-1","-1",false);
        G.setStatusBarColored(this);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.title_activity_login)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Inherited login flag, held false until the server answers "true".
        isLogin=false;
        activity=this;
        // The caller passes a simple class name under G.ACTIVITYCOMEFROM; prefixing the package
        // lets Class.forName resolve the screen to return to.
        activityComFrom=G.ACTIVITYPAKAGENAME+getIntent().getStringExtra(G.ACTIVITYCOMEFROM);

        try {
            myClass =Class.forName(activityComFrom);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        //Init Widget
        edtPassword=(EditText)findViewById(R.id.edt_password);
        edtUserName=(EditText)findViewById(R.id.edt_user_name);
        txtFogotPassword=(TextView)findViewById(R.id.txt_forgot_password);
        txtRegister=(TextView)findViewById(R.id.txt_registery);
        apbtnLogin=(ActionProcessButton)findViewById(R.id.apbtn_login);

        myIcon = getResources().getDrawable( R.drawable.ic_person );
        myIcon.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        // setCompoundDrawables draws using the drawable's own bounds, so without this 60x60 pixel
        // box the icon would not appear; the same applies to the lock icon below.
        myIcon.setBounds(0, 0, 60, 60);
        edtUserName.setCompoundDrawables(myIcon, null, null, null);

        myIcon = getResources().getDrawable( R.drawable.ic_lock_close );
        myIcon.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        myIcon.setBounds(0, 0, 60, 60);
        edtPassword.setCompoundDrawables(myIcon, null, null, null);

        // In ENDLESS mode a progress between 1 and 99 shows a looping animation, 100 the complete
        // state, -1 the error state and 0 the normal state; the response handler relies on all
        // four.
        apbtnLogin.setMode(ActionProcessButton.Mode.ENDLESS);
        //SetListenr
        txtFogotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=new Intent(activity,ActivityForgotPassword.class);
                // CLEAR_TOP closes any activities above an existing ActivityForgotPassword in the
                // task instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        txtRegister.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                intent=new Intent(activity,ActivityRegisterOrUpdateProfile.class);
                intent.putExtra("Register",true);
                // Forwards the inherited activityName as the come-from value, and this screen
                // finishes, so registration returns to its own caller rather than here.
                intent.putExtra(G.ACTIVITYCOMEFROM,activityName);
                activity.startActivity(intent);
                activity.finish();
            }
        });

        apbtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: email format, then length,
                // then pattern. For example "abcd" fails the length check and never reaches
                // isPasswordValid.
                if (!G.isEmailValid(edtUserName.getText().toString())) {
                    edtUserName.setError(getString(R.string.edt_email_not_invalid));
                    return;
                } else if (edtPassword.length() < 5) {
                    edtPassword.setError(getString(R.string.edt_password_not_invalid_lengh));
                    return;
                } else if (!G.isPasswordValid(edtPassword.getText().toString())) {
                    edtPassword.setError(getString(R.string.edt_password_not_invalid));
                    return;
                }
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("Username",edtUserName.getText().toString());
                    jsonObject.put("Password",edtPassword.getText().toString());
                    // If building the object throws, qeryMap keeps its previous value, which is ""
                    // on the first attempt.
                    qeryMap=jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Starts the looping animation and locks the button and both fields, so a second
                // request cannot be sent and the values cannot change while this one is pending.
                apbtnLogin.setProgress(1);
                apbtnLogin.setText("در حال بررسی");
                apbtnLogin.setEnabled(false);
                edtPassword.setEnabled(false);
                edtUserName.setEnabled(false);
                new WebRequestCore(G.POST, "Login", qeryMap, new WebRequestCore.OnResponse() {
                    @Override
                    public void onResponse(String response) {
                        // The response is handed to G.handler, and every widget change below
                        // happens inside that posted runnable.
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {

                                Log.i("response",response);
                                String result="";
                                JSONObject jsonObject;
                                try {
                                    jsonObject=new JSONObject(response);
                                    // When the body is not JSON or lacks Result, result stays ""
                                    // and control falls to the failure branch below.
                                    result=jsonObject.getString("Result");
                                    G.USERNAME=jsonObject.getString("Name");
                                    G.USERYF=jsonObject.getBoolean("YF");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                apbtnLogin.setText("ورود");
                                if (result.equals("true")) {
                                    apbtnLogin.setProgress(100);
                                    isLogin = true;
                                    // Saves the credentials just sent along with the name and YF
                                    // flag the server returned.
                                    G.setUserPassToPrefrences(edtUserName.getText().toString(),edtPassword.getText().toString(),G.USERNAME,G.USERYF);

                                    intent=new Intent(activity,myClass);
                                    startActivity(intent);
                                    try {
                                        activity.finish();
                                        // Drops the last circleViews entry; on an empty list the
                                        // index is -1, and the resulting exception is caught.
                                        circleViews.remove(circleViews.size() - 1);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                } else {
                                    // A response equal to G.DISCONECTED resets the button to
                                    // normal and shows the timeout dialog. Any other non-true
                                    // answer shows the error state and marks both fields as wrong
                                    // credentials.
                                    if(response.equals(G.DISCONECTED)){
                                        apbtnLogin.setProgress(0);
                                        apbtnLogin.setEnabled(true);
                                        edtPassword.setEnabled(true);
                                        edtUserName.setEnabled(true);
                                        isLogin = false;
                                        G.showDialogConnectionTimeOut();
                                    }else {
                                        apbtnLogin.setProgress(-1);
                                        apbtnLogin.setEnabled(true);
                                        edtPassword.setEnabled(true);
                                        edtUserName.setEnabled(true);
                                        isLogin = false;
                                        edtUserName.setError(getString(R.string.user_pass_is_wrong));
                                        edtPassword.setError(getString(R.string.user_pass_is_wrong));
                                    }
                                }
                            }
                        });

                    }
                }).RequestToServer();
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home :
                // Up follows the same return path as a successful login, so the user lands back on
                // the calling screen.
                intent=new Intent(activity,myClass);
                startActivity(intent);
                try {
                    activity.finish();
                    circleViews.remove(circleViews.size() - 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
        // Returns true for every item, including ones not handled here.
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; auto-repeat events fall through to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            intent=new Intent(activity,myClass);
            startActivity(intent);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // Reuses the main menu but hides home, search and shopping bag on this screen.
        menu.findItem(R.id.action_home).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        return true;
    }
}
