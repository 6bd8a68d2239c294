/*
 * Lets a signed-in user change their password. The button's click handler checks three fields and
 * then builds one flat JSON body from the new password, the old password and G.USEREMAIL. It posts
 * that body to the ChangePassword endpoint. A reply of "true" writes the new password into G and
 * its preferences, drops the last circleViews entry and closes the screen. Any other reply shows a
 * failure toast. Both the back key and the action-bar up arrow finish the activity and drop that
 * same circleViews entry.
 */
package mivorix.karnaweb.mivorix.BllActivity;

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

public class ActivityChengePassword extends ActivityEnhance {
    EditText edtChengePasswordLastPassword;
    EditText edtChengePasswordNewPassword;
    EditText edtChengePasswordNewPasswordRepeat;
    Button btnChengePassword;
    AVLoadingIndicatorView aviChengePassword;
    /**
     * Keeps a reference to this activity so the anonymous listeners and runnables below can call
     * finish() on it.
     */
    Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chenge_password);
        activity=this;
        // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so home-as-up is
        // switched back on in the next calls.
        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.title_activity_chenge_password)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        edtChengePasswordLastPassword= (EditText) findViewById(R.id.edt_chenge_password_last_password);
        edtChengePasswordNewPassword= (EditText) findViewById(R.id.edt_chenge_password_new_password);
        edtChengePasswordNewPasswordRepeat= (EditText) findViewById(R.id.edt_chenge_password_new_password_repeat);
        btnChengePassword= (Button) findViewById(R.id.btn_chenge_password);
        aviChengePassword= (AVLoadingIndicatorView) findViewById(R.id.avi_chenge_password);
        // The indicator starts hidden and afterwards swaps visibility with the button: one is
        // shown while the other is hidden.
        aviChengePassword.hide();


        btnChengePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The checks run in order, and only the first failing field gets an error. A
                // password of "abc" (3 characters) is rejected, while "abcd" passes.
                if(edtChengePasswordLastPassword.getText().length()<4 ){
                    edtChengePasswordLastPassword.setError(getString(R.string.edt_password_not_invalid_lengh));

                }else if( edtChengePasswordNewPassword.getText().length() < 4){
                    edtChengePasswordNewPassword.setError(getString(R.string.edt_password_not_invalid_lengh));
                }
                else if( !edtChengePasswordNewPasswordRepeat.getText().toString().equals(edtChengePasswordNewPassword.getText().toString())){
                    edtChengePasswordNewPasswordRepeat.setError("لطفا رمز را درست تکرار کنید!");
                }
                else{

                    aviChengePassword.show();
                    // Hiding the button while the request is pending stops a second tap from
                    // sending a duplicate request.
                    btnChengePassword.setVisibility(View.GONE);
                    JSONObject jsonNewPass = new JSONObject();
                    JSONObject jsonObjectUser = new JSONObject();
                    JSONObject jsonObject = new JSONObject();
                    String user_qery = "";
                    String mainqery = "";
                    String qryNewPass = "";
                    // G.USEREMAIL is read right after this call, when the UserInfo object is
                    // built.
                    G.getUserPassFromPrefrences();

                    try {

                        jsonObjectUser.put("Password", edtChengePasswordLastPassword.getText().toString());
                        jsonObjectUser.put("Username", G.USEREMAIL);

                        jsonObject.put("UserInfo", jsonObjectUser);
                        user_qery = jsonObject.toString();
                        jsonNewPass.put("NewPassword", edtChengePasswordNewPassword.getText().toString());


                        // merge both objects into one flat request body
                        qryNewPass = jsonNewPass.toString();
                        // Strips the outer braces from both JSON strings and joins their contents.
                        // For example, {"NewPassword":"abcd"} and
                        // {"UserInfo":{"Password":"1234","Username":"u"}} become
                        // {"NewPassword":"abcd","UserInfo":{"Password":"1234","Username":"u"}}.
                        mainqery = "{" + qryNewPass.substring(1, qryNewPass.length() - 1) + "," + user_qery.substring(1, user_qery.length() - 1) + "}";

                        new WebRequestCore(G.POST, "ChangePassword", mainqery, new WebRequestCore.OnResponse() {
                            @Override
                            public void onResponse(final String response) {

                                // The UI changes are posted through G.handler rather than done
                                // directly inside the response callback.
                                G.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        aviChengePassword.hide();
                                        btnChengePassword.setVisibility(View.VISIBLE);
                                        // Only the exact string "true" counts as success. Any
                                        // other text, including "True", goes to the failure toast.
                                        if(response.equals("true")){

                                            // The new password is taken from the field again at
                                            // reply time, then stored, persisted and reloaded, in
                                            // that order.
                                            G.USERPASSWORD=edtChengePasswordNewPassword.getText().toString();
                                            G.setUserPassToPrefrences(G.USEREMAIL,G.USERPASSWORD,G.USERNAME,G.USERYF);
                                            G.getUserPassFromPrefrences();
                                            G.mToast(getString(R.string.toast_rigester_true),G.LONGTIME);
                                            // Removes the last circleViews entry before finishing,
                                            // the same as the up arrow and back key do.
                                            circleViews.remove(circleViews.size()-1);
                                            activity.finish();
                                        }

                                        else{
                                            G.mToast(getString(R.string.toast_rigester_false),G.LONGTIME);

                                        }




                                    }
                                });


                            }
                        }).RequestToServer();

                    } catch (JSONException e) {
                        // If building the JSON throws, the request is never sent.
                        e.printStackTrace();
                    }





                }

            }
        });



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                try {
                    activity.finish();
                    // finish() runs first. An exception from remove, such as on an empty list, is
                    // caught and logged, so the method still returns true.
                    circleViews.remove(circleViews.size()-1);
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                break;
        }
        // Returns true for every item, so the menu event is always consumed here.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking repeat count 0 means a held back key acts only on its first event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            try {
                activity.finish();
                circleViews.remove(circleViews.size()-1);
            }
            catch (Exception e){
                e.printStackTrace();
            }

            return true;
        }
        // Every key other than a first back press goes to the normal handling.
        return super.onKeyDown(keyCode, event);
    }
}
