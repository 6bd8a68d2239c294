/*
 * Shows contact details fetched from the server and lets the user send a message to a chosen
 * department. onCreate binds the views and asks YaraghService.getContactUs for the map image and
 * HTML description. It also wires the department spinner and the send button, whose handler
 * validates the form, builds a JSON body and posts it through WebRequestCore. Network callbacks
 * hand their UI work to G.handler. The newest instance and its map view sit in static fields so
 * the static setImageMapSize can reach them, and imgMap also serves as the monitor that
 * onConfigurationChanged and setImageMapSize notify.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONException;
import org.json.JSONObject;

import mivorix.karnaweb.mivorix.Controler.WebRequestCore;
import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureGetContactUS;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ActivityContactUs extends ActivityEnhance {
    /**
     * Set in onCreate to the newest instance. It is static so setImageMapSize, which has no
     * instance, can reach the window manager through it.
     */
    private static Activity activity;

    private TextView txtContactUs;
    /**
     * Static for the same reason as activity. Its object monitor is what onConfigurationChanged
     * and setImageMapSize call notifyAll on.
     */
    private static ImageView imgMap;

    private EditText edtContactUsName;
    private EditText edtContactUsEmail;
    private EditText edtContactUsSubject;
    private EditText edtContactUsPhoneNumber;
    private EditText edtContactUsMassege;

    private Button btnSendMassege;
    private Spinner spRelationship;

    /**
     * Holds the department text last picked in spRelationship, and is sent as ContactType.
     */
    private String titlespRelationship;
    private AVLoadingIndicatorView prgSendMassege;
    private PhotoViewAttacher photoViewAttacher;
    private StructureGetContactUS structureGetContactUS;
    /**
     * Set from the orientation in onCreate and onConfigurationChanged: landscape gives PORTMOD (2)
     * and portrait gives LANDMOD (4). Any other orientation leaves the previous value in place.
     */
    private static int mod;
    private int LANDMOD = 4;
    private int PORTMOD = 2;

    /**
     * Passed as the width and height arguments of YaraghService.getContactUs.
     */
    private final int WIDTH = 640;
    private final int HEIGHT = 250;
    /**
     * Spinner entries; onItemSelected indexes this same array by position, so its order must match
     * the adapter's.
     */
    private String[] relationship = {"مدیریت", "روابط عمومی", "فروش", "پشتیبانی"};

    Matrix matrix = new Matrix();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // Must be set before the service callback and the send handler run, since they use
        // activity for setHtmlText and finish.
        activity = this;

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.title_activity_contact_us)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getWindow().getDecorView().clearFocus();


        txtContactUs = (TextView) findViewById(R.id.txt_contact_us);
        imgMap = (ImageView) findViewById(R.id.img_map);
        edtContactUsName = (EditText) findViewById(R.id.edt_contact_us_name);
        edtContactUsEmail = (EditText) findViewById(R.id.edt_contact_us_email);
        edtContactUsSubject = (EditText) findViewById(R.id.edt_contact_us_subject);
        edtContactUsPhoneNumber = (EditText) findViewById(R.id.edt_contact_us_fone_number);
        edtContactUsMassege = (EditText) findViewById(R.id.edt_contact_us_massege);
        btnSendMassege = (Button) findViewById(R.id.btn_send_massege);
        spRelationship = (Spinner) findViewById(R.id.sp_relationship);
        prgSendMassege = (AVLoadingIndicatorView) findViewById(R.id.avi_send_massege);
        // Hidden until a send starts, and shown only while the request is in flight.
        prgSendMassege.hide();


        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mod = PORTMOD;
        }
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mod = LANDMOD;
        }

        structureGetContactUS = new StructureGetContactUS();

        // The callback may run on another thread, so all view work is posted to G.handler. On
        // success the response replaces the empty structureGetContactUS, the image URL is loaded
        // into imgMap and the description is rendered as HTML. On failure the timeout dialog is
        // shown.
        YaraghService.getContactUs(WIDTH,HEIGHT,new YaraghService.OnResponseContactUs() {
            @Override
            public void OnResponseContactUs(boolean isResponse, final StructureGetContactUS contactUs) {
              G.handler.post(new Runnable() {
                  @Override
                  public void run() {
             if (isResponse){
                 structureGetContactUS = contactUs;
                 ImageLoader imageLoader = ImageLoader.getInstance();
                 imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));
                 imageLoader.displayImage((contactUs.getImage()).toString(), imgMap);

                  String message=contactUs.getDescrption().toString();

               setHtmlText(txtContactUs,""+message,activity);

             }else {
               G.showDialogConnectionTimeOut();
             }
                  }
              });


            }
        });

        // The adapter uses spinner_text for the closed view and simple_spinner_dropdown for the
        // open list.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(activity, R.layout.spinner_text, relationship);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spRelationship.setAdapter(spinnerArrayAdapter);
        spRelationship.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                titlespRelationship = relationship[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSendMassege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOk = false;
                String Json = "";
                // isOk starts false and becomes true only when all of these hold: the email passes
                // G.isEmailValid, name and subject have at least 3 characters, and the phone is
                // either empty or 10 to 13 characters long and accepted by G.isPhonenumberValid.
                // With an invalid email only the email error is shown and no other field is
                // checked.
                if (G.isEmailValid(edtContactUsEmail.getText().toString())) {
                    // Every field is checked so that all errors are shown at once
                    boolean isFieldsOk = true;
                    if (edtContactUsName.getText().toString().length() < 3) {
                        edtContactUsName.setError("نام کاربری باید بیشتر از 3 حرف باشد!");
                        isFieldsOk = false;
                    }
                    if (edtContactUsSubject.getText().toString().length() < 3) {
                        edtContactUsSubject.setError("موضوع باید بیشتر از 3 حرف باشد!");
                        isFieldsOk = false;
                    }
                    if (!edtContactUsPhoneNumber.getText().toString().equals("")) {
                        // For example, "0912345678" (10 characters) passes the length check and
                        // "091234567" (9) fails it. The format check still runs afterwards, so its
                        // setError can replace the length message.
                        if (edtContactUsPhoneNumber.getText().length() < 10 || edtContactUsPhoneNumber.getText().length() > 13) {
                            edtContactUsPhoneNumber.setError("طول شماره تماس نامعتبر است!");
                            isFieldsOk = false;
                        }
                        // A failed format check leaves isOk false without touching isFieldsOk. A
                        // passed one copies isFieldsOk, so a name, subject or length error still
                        // blocks sending.
                        if (!G.isPhonenumberValid(edtContactUsPhoneNumber.getText().toString())) {
                            edtContactUsPhoneNumber.setError("شماره تماس نا معتبر است!");
                        } else {
                            isOk = isFieldsOk;
                        }
                    } else {
                        isOk = isFieldsOk;
                    }
                } else {
                    edtContactUsEmail.setError("ایمیل نا معتبر است!");
                }

                if (isOk) {
                    // The button is hidden and the indicator shown so a second send can't start
                    // while this one runs; the failure branch restores them.
                    prgSendMassege.show();
                    btnSendMassege.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The "" + prefix turns each value into a String before it is stored under
                        // the key the ContactUsPost endpoint receives.
                        jsonObject.put("ContactType", "" + titlespRelationship);
                        jsonObject.put("Name", "" + edtContactUsName.getText().toString());
                        jsonObject.put("Email", "" + edtContactUsEmail.getText().toString());
                        jsonObject.put("Subject", "" + edtContactUsSubject.getText().toString());
                        jsonObject.put("Tel", "" + edtContactUsPhoneNumber.getText().toString());
                        jsonObject.put("Text", "" + edtContactUsMassege.getText().toString());
                        // If a put throws, Json stays the empty string and that empty string is
                        // what gets posted.
                        Json = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new WebRequestCore("POST", "ContactUsPost", Json, new WebRequestCore.OnResponse() {
                        @Override
                        public void onResponse(final String response) {
                            G.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the exact text "true" counts as success. Success shows
                                    // a toast and closes the screen with the button still hidden,
                                    // while any other response shows a snackbar and brings the
                                    // button back.
                                    if (response.equals("true")) {
                                        prgSendMassege.hide();
                                        G.mToast(getString(R.string.toast_rigester_true), G.LONGTIME);
                                        activity.finish();
                                    } else {

                                        showSnackBar(getString(R.string.toast_rigester_false), G.SHORTTIME);
                                        prgSendMassege.hide();
                                        btnSendMassege.setVisibility(View.VISIBLE);
                                    }
                                }
                            });


                        }
                    }).RequestToServer();
                }

            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mod = PORTMOD;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mod = LANDMOD;
        }
        // notifyAll needs imgMap's monitor to be held, otherwise it throws
        // IllegalMonitorStateException. It wakes any thread waiting on imgMap after the
        // orientation change.
        synchronized (imgMap) {

            imgMap.notifyAll();
        }

    }

    /**
     * Works through the static activity and imgMap of the last created instance, so onCreate must
     * have run first. The height change is posted to G.handler, and then waiting threads are woken
     * at once, possibly before the posted resize has run.
     */
    public static void setImageMapSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();

        G.handler.post(new Runnable() {
            @Override
            public void run() {

                // Pins the map's minimum and maximum height to 100 pixels.
                imgMap.setMinimumHeight(100);
                imgMap.setMaxHeight(100);
                Log.i("resize", "sdfds");

            }
        });
        synchronized (imgMap) {
            imgMap.notifyAll();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow finishes the screen and drops the last entry of circleViews; any exception
        // from either step is printed and swallowed. The method returns true for every item, so no
        // menu item reaches the superclass.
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
        // Only the first Back press (repeat count 0) is handled, the same way as the Up arrow.
        // Held-key repeats and other keys go to the superclass.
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
