/*
 * Shows one form that either registers a new user or edits the signed-in user's profile, depending
 * on the Register intent extra. onCreate wires the views and loads the province list through
 * setAdapterlocation. In edit mode, the first successful list load calls getDataAndSetToView,
 * which fetches the stored profile and passes it to setDataToFilds. Picking a province reloads the
 * city list through the same method. On submit, validate checks the fields and turns spinner
 * positions into province and city IDs. The profile is then posted as JSON, and on success the
 * credentials are saved and the activity returns to the caller named in the intent.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import mivorix.karnaweb.mivorix.Controler.WebRequestCore;
import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureGroup;
import mivorix.karnaweb.mivorix.Structure.StructureProfile;

public class ActivityRegisterOrUpdateProfile extends ActivityEnhance{
    private static StructureProfile structureProfile = new StructureProfile();
    Activity activity;
    private EditText edtRegisterEmail, edtRegisterName, edtRegisterLastName, edtRegisterPassword, edtRegisterPasswordReturn,
            edtRegisterPhoneNumber, edtRegisterTelNumber, edtRegisterAddres, edtRegisterPhonePoBox;

    private Spinner spRegisterSex, spRegisterProvince, spRegisterCity;
    private Button btnRegisterOrUpdateProfile;
    private CheckBox chkRegesterNewsletters, chkRegesterRegulation;
    private LinearLayout lnRegulation, lnRegesterOrUpdateLicense;
    LinearLayout lnRegesterOrUpdateProfileMain;
    AVLoadingIndicatorView aviRegister;
    /**
     * Spinner labels for provinces; index 0 is the placeholder entry added in setAdapterlocation.
     */
    ArrayList<String> province = new ArrayList<>();
    /**
     * Province IDs kept index-aligned with province, with 0 at index 0 for the placeholder, so
     * spinner position p maps to provinceid.get(p).
     */
    ArrayList<Integer> provinceid = new ArrayList<>();
    /**
     * City spinner labels; cleared and rebuilt on each city load, with the placeholder at index 0.
     */
    ArrayList<String> city = new ArrayList<>();
    private TextView txtRegisterRegulation,txtRegesterOrUpdateLicense,txtLicenseStatus,txtCity;
    /**
     * Starts as the profile's city ID in edit mode and is reset to 0 whenever a province is
     * picked. validate overwrites it with the ID of the selected city just before submit.
     */
    int cityid;
    /**
     * Holds a spinner position in setDataToFilds and the province listener, but after a successful
     * validate it holds the province ID that is sent as Province.
     */
    int intProvinceid;
    /**
     * Sent as Sex; validate sets it to false only when the second entry of sex is selected.
     */
    private boolean bSex;
    /**
     * Index 0 is the placeholder that validate rejects. setDataToFilds selects index 2 when the
     * profile's isSex is true and index 1 otherwise.
     */
    String[] sex = {"تعین جنسیت" , "مرد", "زن"};
    ArrayList<StructureGroup> structureProvince = new ArrayList<>();
    ArrayList<StructureGroup> structureCity = new ArrayList<>();
    /**
     * Selection index for the city spinner. When a matching city is found it is set to that
     * position and put back to 0 right after, so later loads select the placeholder by default.
     */
    private static int cityIdPosition = 0;
    ImageView imgLicense;
    AVLoadingIndicatorView aviRegesterOrUpdateProfile;
    /**
     * Fully qualified class name of the calling activity. It is resolved into myClass and compared
     * with ActivityBasketViewPost to decide where to go when leaving.
     */
    String activityComFrom = "";
    Class myClass;
    /**
     * True for registration, false for profile editing; read once from the intent.
     */
    boolean isRegistery = true;

    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Base64 text of the cropped license image. It stays empty until the crop callback fills it
     * and is sent as Javaz_Img.
     */
    private String JavazImgBase64 = "";
    /**
     * Sent as Javaz_Status with every submit.
     */
    private boolean JavazStatus = false;

    /**
     * Texts shown on the license status badge and on the license button, chosen in
     * chechHaveLicensePicture and checkLicenseStatuse.
     */
    final String SUCCESS = "تایید شده", WARNING = "در انتظار تایید" , REGESTERLICENSE = "ثبت تصویر جواز کار", UPDATELICENSE = "تغییر تصویر جواز کار";
    /**
     * True only in edit mode until the first successful group load, which clears it and starts
     * loading the profile, so the profile is fetched once and only after the province IDs exist.
     */
    private boolean canSetData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_or_update_profile);
        activity = this;
        // A missing extra defaults to true, so callers that pass nothing open the registration
        // form.
        isRegistery = getIntent().getBooleanExtra("Register", true);
        // The caller's simple name is prefixed with the package name; if the extra is absent, Java
        // string concatenation appends the text null.
        activityComFrom = G.ACTIVITYPAKAGENAME + getIntent().getStringExtra(G.ACTIVITYCOMEFROM);

        //***********UI of activity
        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        if (isRegistery)
            getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.title_activity_register)));
        else getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.title_activity_edite_profile)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        try {
            // Used for the return navigation. If the class cannot be found, the exception is only
            // printed and myClass stays null.
            myClass = Class.forName(activityComFrom);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Options for showing the license image: cached in memory and on disk, with a placeholder
        // drawable for an empty or failed URL.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder)
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));

        lnRegesterOrUpdateProfileMain = (LinearLayout)findViewById(R.id.ln_regester_or_update_profile_main);
        aviRegesterOrUpdateProfile = (AVLoadingIndicatorView)findViewById(R.id.avi_regester_or_update_profile);

        edtRegisterEmail = (EditText) findViewById(R.id.edt_register_email);
        edtRegisterName = (EditText) findViewById(R.id.edt_register_name);
        edtRegisterLastName = (EditText) findViewById(R.id.edt_register_last_name);
        edtRegisterPassword = (EditText) findViewById(R.id.edt_register_password);
        edtRegisterPasswordReturn = (EditText) findViewById(R.id.edt_register_password_return);
        edtRegisterPhoneNumber = (EditText) findViewById(R.id.edt_register_phone_number);
        edtRegisterTelNumber = (EditText) findViewById(R.id.edt_register_tel_number);
        edtRegisterAddres = (EditText) findViewById(R.id.edt_register_addres);
        edtRegisterPhonePoBox = (EditText) findViewById(R.id.edt_register_pobox);
        spRegisterSex = (Spinner) findViewById(R.id.sp_register_sex);
        spRegisterProvince = (Spinner) findViewById(R.id.sp_register_province);
        spRegisterCity = (Spinner) findViewById(R.id.sp_register_city);
        chkRegesterNewsletters = (CheckBox) findViewById(R.id.chk_regester_newsletters);
        chkRegesterRegulation = (CheckBox) findViewById(R.id.chk_regester_regulation);
        txtRegisterRegulation = (TextView) findViewById(R.id.txt_register_regulation);
        btnRegisterOrUpdateProfile = (Button) findViewById(R.id.btn_register_or_update_profile);
        aviRegister = (AVLoadingIndicatorView) findViewById(R.id.avi_register);
        lnRegulation = (LinearLayout) findViewById(R.id.ln_regulation);
        txtCity = (TextView)findViewById(R.id.txt_city);
        txtLicenseStatus = (TextView)findViewById(R.id.txt_license_status);
        txtRegesterOrUpdateLicense = (TextView)findViewById(R.id.txt_regester_or_update_license);
        lnRegesterOrUpdateLicense = (LinearLayout)findViewById(R.id.ln_regester_or_update_license);
        imgLicense = (ImageView)findViewById(R.id.img_license);

        aviRegister.setVisibility(View.GONE);
        // Fetches the groups under id 88 and fills the province spinner; false selects the
        // province branch, and -1 means no city to preselect.
        setAdapterlocation(88, false, -1);

        // Registration shows the form at once. Edit mode leaves the loader as laid out until
        // setDataToFilds reveals the form after the profile arrives.
        if (isRegistery) {
            aviRegesterOrUpdateProfile.setVisibility(View.GONE);
            lnRegesterOrUpdateProfileMain.setVisibility(View.VISIBLE);
        } else canSetData = true;

        txtRegisterRegulation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ActivityContent.class);
                intent.putExtra("Title", "قوانین و مقررات");
                intent.putExtra(G.Endpoint, "121");
                startActivity(intent);
            }
        });

        lnRegesterOrUpdateLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is assigned before the picker starts, so the cropped bitmap comes
                // back through it. On a crop it shows the image and keeps its Base64 for the next
                // submit.
                listenerImageCrop = new OnResponseImageCrop() {
                    @Override
                    public void OnResponseImageCrop(boolean isCrop, Bitmap bitmap) {
                        if (isCrop) {
                            imgLicense.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                            JavazImgBase64 = convertBitmap2Base64(bitmap);
                            Log.i("image2base64", convertBitmap2Base64(bitmap));
                        }
                    }
                };
                intent = new Intent(activity, ActivitySelectImageWhitOutUi.class);
                startActivity(intent);
            }
        });

        spRegisterProvince.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Loads the cities of the chosen province, passing cityid as the city to
                // preselect. In edit mode setDataToFilds sets cityid just before selecting the
                // province, so the stored city gets selected. Clearing it afterwards keeps a later
                // manual province change from preselecting it.
                setAdapterlocation(provinceid.get(position), true, cityid);
                intProvinceid = position;
                cityid = 0;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) { }
        });

        chkRegesterRegulation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The submit button appears only while the regulation box is checked. In edit mode
                // getDataAndSetToView hides the regulation row and shows the button directly.
                if (chkRegesterRegulation.isChecked())
                    btnRegisterOrUpdateProfile.setVisibility(View.VISIBLE);
                else
                    btnRegisterOrUpdateProfile.setVisibility(View.INVISIBLE);
            }
        });

        // The sex spinner uses the fixed array, so its positions match the indices 0, 1 and 2 used
        // by setDataToFilds and validate.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                R.layout.spinner_text,
                sex
        );
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spRegisterSex.setAdapter(adapter);

        //***************register or edit profile
        btnRegisterOrUpdateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A one-element array, so the Runnable inside the response callback can write the
                // server message into a local it may only capture as final.
                String Message[] = {""};
                if (validate()) {
                    // While the request runs, the loader shows and the button and checkbox are
                    // disabled. Both failure paths below restore the button and checkbox.
                    aviRegister.setVisibility(View.VISIBLE);
                    btnRegisterOrUpdateProfile.setVisibility(View.GONE);
                    chkRegesterRegulation.setClickable(false);
                    JSONObject jsonObjectProfile = new JSONObject();
                    JSONObject jsonObjectProfileSend = new JSONObject();

                    JSONObject jsonObjectUserInfo = new JSONObject();
                    JSONObject jsonObjectUserInfoSend = new JSONObject();

                    String stringFinal = "";
                    String endPoint = "";
                    try {
                        jsonObjectProfile.put("Username", "" + edtRegisterEmail.getText().toString());
                        jsonObjectProfile.put("Password", "" + edtRegisterPassword.getText().toString());
                        jsonObjectProfile.put("Mobile", "" + edtRegisterPhoneNumber.getText().toString());
                        jsonObjectProfile.put("Tel", "" + edtRegisterTelNumber.getText().toString());
                        jsonObjectProfile.put("POBox", "" + edtRegisterPhonePoBox.getText().toString());
                        jsonObjectProfile.put("Province", intProvinceid);
                        jsonObjectProfile.put("City", cityid);
                        jsonObjectProfile.put("Sex", bSex);
                        jsonObjectProfile.put("Name", "" + edtRegisterName.getText().toString());
                        jsonObjectProfile.put("LastName", "" + edtRegisterLastName.getText().toString());
                        jsonObjectProfile.put("Address", "" + edtRegisterAddres.getText().toString());
                        jsonObjectProfile.put("Javaz_Img", JavazImgBase64);
                        jsonObjectProfile.put("Javaz_Status", JavazStatus);

                        // Registration sends the flat profile object to the Register endpoint.
                        if (isRegistery) {
                            stringFinal = jsonObjectProfile.toString();
                            endPoint = "Register";
                        } else {
                            // Edit mode wraps the profile under Profile and the stored credentials
                            // under UserInfo, then joins the two objects by hand.
                            jsonObjectProfileSend.put("Profile", jsonObjectProfile);

                            jsonObjectUserInfo.put("Username", G.USEREMAIL);
                            jsonObjectUserInfo.put("Password", G.USERPASSWORD);
                            jsonObjectUserInfoSend.put("UserInfo", jsonObjectUserInfo);

                            String stringUserInfo = jsonObjectUserInfoSend.toString();
                            String stringProfile = jsonObjectProfileSend.toString();
                            // Each string loses its outer braces before joining. For example,
                            // {"Profile":{…}} and {"UserInfo":{…}} become
                            // {"Profile":{…},"UserInfo":{…}}.
                            stringFinal = "{" + stringProfile.substring(1, stringProfile.length() - 1) + "," + stringUserInfo.substring(1, stringUserInfo.length() - 1) + "}";
                            endPoint = "UpdateProfile";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The response is handled through G.handler so the view changes run on the
                    // handler's thread.
                    new WebRequestCore(G.POST, endPoint, stringFinal, new WebRequestCore.OnResponse() {
                        @Override
                        public void onResponse(final String response) {
                            G.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // result starts false, so a response that fails to parse also
                                    // reaches the else branch below after the catch has shown its
                                    // own snackbar.
                                    boolean result = false;
                                    aviRegister.setVisibility(View.GONE);
                                    try {
                                        Log.i("response", response);
                                        JSONObject jsonObject = new JSONObject(response);
                                        // The keys are read in order. If Name is missing,
                                        // getString throws before Result is read, and the attempt
                                        // counts as failed.
                                        G.USERNAME = jsonObject.getString("Name");
                                        result = jsonObject.getBoolean("Result");
                                        G.USERYF = jsonObject.getBoolean("YF");
                                        Message[0] = "" + jsonObject.getString("Message");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        showSnackBar(activity.getString(R.string.toast_data_faild), G.SHORTTIME);
                                        btnRegisterOrUpdateProfile.setVisibility(View.VISIBLE);
                                        chkRegesterRegulation.setClickable(true);
                                    }
                                    if (result) {
                                        isLogin = true;
                                        G.mToast(activity.getString(R.string.toast_rigester_true), G.LONGTIME);
                                        //*******save user in preferences
                                        G.setUserPassToPrefrences(edtRegisterEmail.getText().toString(), edtRegisterPassword.getText().toString(), G.USERNAME, G.USERYF);
                                        G.getUserPassFromPrefrences();

                                        // A caller that is ActivityBasketViewPost is simply
                                        // revealed again by finishing. Any other caller is started
                                        // anew from myClass before this activity finishes.
                                        if (activityComFrom.equals(ActivityBasketViewPost.class.getName()))
                                            activity.finish();
                                        else {
                                            intent = new Intent(activity, myClass);
                                            startActivity(intent);
                                            activity.finish();
                                        }
                                    } else {
                                        isLogin = false;
                                        Log.i("regoredit", response);
                                        showSnackBar(Message[0], G.SHORTTIME);
                                        btnRegisterOrUpdateProfile.setVisibility(View.VISIBLE);
                                        chkRegesterRegulation.setClickable(true);
                                    }
                                }
                            });
                        }
                    }).RequestToServer();
                }


            }
        });
    }

    /**
     * Loads the groups under Id through YaraghService.getGroup from an AsyncTask. Depending on
     * isSetCity, it rebuilds either the city spinner or the province spinner. For cities, a
     * positive cityIdToSelect selects the entry whose ID matches; otherwise cityIdPosition,
     * normally 0, is selected. A failed load hides the city spinner and its label.
     */
    public void setAdapterlocation(final int Id, final boolean isSetCity, final int cityIdToSelect) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                YaraghService.getGroup(Id, new YaraghService.OnResponseGetGroup() {
                    @Override
                    public void OnResponseGetGroup(final boolean isGet, final ArrayList<StructureGroup> structureGroups) {
                        // The callback posts to G.handler so the adapters and views change on the
                        // handler's thread rather than the background one.
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isGet) {
                                    if (isSetCity) {
                                        if (city != null)
                                            city.clear();
                                        spRegisterCity.setVisibility(View.VISIBLE);
                                        txtCity.setVisibility(View.VISIBLE);
                                        city.add("انتخاب شهر");
                                        // validate maps a city spinner position p to
                                        // structureCity.get(p - 1), because the placeholder shifts
                                        // every label by one.
                                        structureCity = structureGroups;
                                        for (int i = 0; i < structureGroups.size(); i++) {
                                            try {Thread.sleep(50);} catch (InterruptedException e) {e.printStackTrace();}
                                            city.add(structureGroups.get(i).getTitle().toString());
                                        }

                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                                                R.layout.spinner_text,
                                                city
                                        );
                                        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
                                        spRegisterCity.setAdapter(adapter);
                                        // For example, if the target ID belongs to structureCity
                                        // index 4, the spinner selects position 5. The return also
                                        // skips the canSetData block below.
                                        if (cityIdToSelect > 0) {
                                            for (int g = 0; g < structureCity.size(); g++) {
                                                if (structureCity.get(g).getID() == cityIdToSelect) {
                                                    cityIdPosition = g + 1; // index 0 is the placeholder item
                                                    spRegisterCity.setSelection(cityIdPosition);
                                                    cityIdPosition = 0;
                                                    return;
                                                }
                                            }
                                        }
                                        spRegisterCity.setSelection(cityIdPosition);

                                    } else {
                                        // The province placeholder carries ID 0, keeping province
                                        // and provinceid the same length and index-aligned.
                                        province.add("انتخاب استان");
                                        provinceid.add(0);
                                        structureProvince = structureGroups;
                                        for (int i = 0; i < structureGroups.size(); i++) {
                                            try {Thread.sleep(50);} catch (InterruptedException e) {e.printStackTrace();}
                                            province.add(structureGroups.get(i).getTitle().toString());
                                            provinceid.add(structureGroups.get(i).getID());
                                        }
                                        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                                                R.layout.spinner_text,
                                                province
                                        );
                                        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
                                        spRegisterProvince.setAdapter(adapter);
                                    }
                                    // Runs after the first successful load, which in edit mode is
                                    // the province list, so provinceid is filled before the
                                    // profile's province is looked up.
                                    if (canSetData)
                                    {
                                        canSetData = false;
                                        getDataAndSetToView();
                                    }
                                } else {
                                    spRegisterCity.setVisibility(View.GONE);
                                    txtCity.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
                return null;
            }
        }.execute();
    }



    /**
     * Switches the form to edit mode: email read-only, password fields and regulation row hidden,
     * submit button shown. It then requests the profile with the saved credentials. The fields are
     * filled only when the request reports success.
     */
    private void getDataAndSetToView() {
        btnRegisterOrUpdateProfile.setText("تایید");
        edtRegisterEmail.setEnabled(false);
        edtRegisterEmail.setFocusable(false);
        edtRegisterPassword.setVisibility(View.GONE);
        edtRegisterPasswordReturn.setVisibility(View.GONE);
        lnRegulation.setVisibility(View.GONE);
        btnRegisterOrUpdateProfile.setVisibility(View.VISIBLE);

        // Refreshes G.USEREMAIL and G.USERPASSWORD from preferences before they go into the
        // request.
        G.getUserPassFromPrefrences();
        String stringContent = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Username", G.USEREMAIL);
            jsonObject.put("Password", G.USERPASSWORD);
            stringContent = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        YaraghService.getProfileData(stringContent, new YaraghService.OnResponseProfile() {
            @Override
            public void OnResponseProfile(final boolean isGet, final StructureProfile profile) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isGet) setDataToFilds(profile);
                    }
                });
            }
        });
    }

    /**
     * Copies a fetched profile into the form, selects its province, sex and license state, then
     * swaps the loader for the form.
     */
    public void setDataToFilds (StructureProfile profile) {
        Log.i("Atras2", "structureProfile =" + profile.getProvince());
        // The stored password fills both hidden fields so that the equality check in validate
        // passes in edit mode.
        edtRegisterPassword.setText(G.USERPASSWORD);
        edtRegisterPasswordReturn.setText(G.USERPASSWORD);

        edtRegisterEmail.setText(profile.getUsername());
        edtRegisterName.setText(profile.getName());
        edtRegisterLastName.setText(profile.getLastName());
        edtRegisterPhoneNumber.setText(profile.getMobile());
        edtRegisterTelNumber.setText(profile.getTel());
        edtRegisterPhonePoBox.setText(profile.getPOBox());
        edtRegisterAddres.setText(profile.getAddress());
        // Turns the profile's province ID into a spinner position through the aligned provinceid
        // list; indexOf gives -1 when the ID is not in the list.
        intProvinceid = provinceid.indexOf(profile.getProvince());
        cityid = profile.getCity();

        // Selecting the province fires the province listener, which loads that province's cities
        // and preselects cityid, set on the line above.
        spRegisterProvince.setSelection(intProvinceid);

        if (profile.isSex())
            spRegisterSex.setSelection(2);
        else spRegisterSex.setSelection(1);

        chechHaveLicensePicture(profile.getJavaz_Img(), profile.isJavaz_Status());

        lnRegesterOrUpdateProfileMain.setVisibility(View.VISIBLE);
        aviRegesterOrUpdateProfile.setVisibility(View.GONE);

    }

    //************option item selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finish itself if user clicks Home icon
            if (!activityComFrom.equals(ActivityBasketViewPost.class.getName())) {
                intent = new Intent(activity, myClass);
                startActivity(intent);
            }
            // Any exception from finishing or from removing the last circleViews entry is only
            // printed, so navigation does not crash.
            try {
                activity.finish();
                circleViews.remove(circleViews.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    //**********key down system
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled here; repeated key events go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (!activityComFrom.equals(ActivityBasketViewPost.class.getName())) {
                intent = new Intent(activity, myClass);
                startActivity(intent);
            }
            try {
                activity.finish();
                circleViews.remove(circleViews.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //*********************************validate inputs_text_layout
    public boolean validate()
    {
        // Every failed check marks its field with an error and keeps going, so the user sees all
        // problems at once.
        boolean isValidate;
        // The email check gates the text checks: an invalid email sets only its own error, and the
        // name, phone, postal code and address checks are skipped.
        if (G.isEmailValid(edtRegisterEmail.getText().toString())) {
            isValidate = textLenvalidate(edtRegisterName, "نام" ,3);
            // isValidate is placed after the && so the last-name check still runs, and shows its
            // error, when the name check already failed.
            isValidate = textLenvalidate(edtRegisterLastName, "نام خانوادگی" ,3) && isValidate;

            // A password mismatch skips the mobile and telephone checks. In edit mode both hidden
            // fields hold the stored password, so this passes.
            if (!edtRegisterPassword.getText().toString().equals(edtRegisterPasswordReturn.getText().toString())) {
                edtRegisterPasswordReturn.setError("لطفا رمز را درست تکرار کنید!");
                isValidate = false;
            } else {
                // The mobile number must be 10 to 13 characters long and also pass
                // G.isPhonenumberValid.
                if (edtRegisterPhoneNumber.getText().length() < 10 || edtRegisterPhoneNumber.getText().length() > 13) {
                    edtRegisterPhoneNumber.setError("طول شماره تماس نامعتبر است!");
                    isValidate = false;
                }
                if (!G.isPhonenumberValid(edtRegisterPhoneNumber.getText().toString())) {
                    edtRegisterPhoneNumber.setError("شماره تماس نا معتبر است!");
                    isValidate = false;
                }
                if (edtRegisterTelNumber.getText().length() < 4) {
                    edtRegisterTelNumber.setError("طول شماره تماس نامعتبر است!");
                    isValidate = false;
                }
                if (G.isPhonenumberValid(edtRegisterTelNumber.getText().toString())) {
                    edtRegisterTelNumber.setError("شماره تماس نا معتبر است!");
                    isValidate = false;
                }
            }

            // The postal code must be exactly 10 characters long, and the address at least 10.
            if (edtRegisterPhonePoBox.getText().length() != 10)
            {
                edtRegisterPhonePoBox.setError("کد پستی باید 10 رقم باشد!");
                isValidate = false;
            }
            if (edtRegisterAddres.getText().length() < 10)
            {
                edtRegisterAddres.setError("طول آدرس باید بیش از 10 رقم باشد!");
                isValidate = false;
            }
        }
        else {
            edtRegisterEmail.setError("ایمیل نا معتبر است!");
            isValidate = false;
        }
        // Becomes false when one of the spinner snackbars is shown, so the general message below
        // does not replace it. Because of the else-if chain, only the first unchosen spinner of
        // province, city and sex is reported.
        boolean isLocation = true;
        // A spinner counts as unchosen while its selected text equals its first item, the
        // placeholder.
        if (spRegisterProvince.getSelectedItem().toString().equals(spRegisterProvince.getItemAtPosition(0).toString()) || spRegisterProvince.getSelectedItem().toString().equals(null))
        {
            isValidate = false;
            isLocation = false;
            showSnackBar("لطفا استان خود را انتخاب کنید"  , G.SHORTTIME);
        }
        else if (spRegisterCity.getSelectedItem().toString().equals(spRegisterCity.getItemAtPosition(0).toString()) || spRegisterCity.getSelectedItem().toString().equals(null))
        {
            isValidate = false;
            isLocation = false;
            showSnackBar("لطفا شهر خود را انتخاب کنید"  , G.SHORTTIME);
        }
        else if (spRegisterSex.getSelectedItem().toString().equals(spRegisterSex.getItemAtPosition(0).toString()) || spRegisterSex.getSelectedItem().toString().equals(null))
        {
            isValidate = false;
            isLocation = false;
            showSnackBar("لطفا جنسیت خود را مشخص کنید"  , G.SHORTTIME);
        }
        if (isLocation && !isValidate)
            showSnackBar("لطفا مشخصات خود را صحیح وارد کنید!", G.SHORTTIME);

        // Only after all checks pass are positions turned into IDs. For example, city position 3
        // becomes structureCity.get(2).getID(), and province position 3 becomes provinceid.get(3).
        // Any exception here is only printed and leaves the value reached so far.
        if (isValidate)
        {
            try {
                cityid = spRegisterCity.getSelectedItemPosition();
                cityid = structureCity.get(cityid - 1).getID(); // index 0 is the placeholder item

                intProvinceid = 0;
                intProvinceid = spRegisterProvince.getSelectedItemPosition();

                if (intProvinceid == provinceid.size()) {
                    intProvinceid = provinceid.get(provinceid.size() - 1);
                } else intProvinceid = provinceid.get(intProvinceid);

            }catch (Exception e){e.printStackTrace();}
        }

        // bSex is set whether or not validation passed; any selection other than the second entry
        // of sex yields true.
        if (spRegisterSex.getSelectedItem().toString().equals("مرد"))
            bSex = false;
        else bSex = true;

        return isValidate;
    }

    /**
     * A non-empty URL means a license image exists: the status badge is shown, the button text
     * becomes the update label, and the image loads with the cached options. An empty URL hides
     * the badge and shows the register label.
     */
    private void chechHaveLicensePicture (String strUrl, boolean statuse) {
        if (strUrl.length() > 0) {
            checkLicenseStatuse(statuse);
            txtRegesterOrUpdateLicense.setText(UPDATELICENSE);
            imageLoader.displayImage(strUrl, imgLicense, options);
        } else {
            txtLicenseStatus.setVisibility(View.GONE);
            txtRegesterOrUpdateLicense.setText(REGESTERLICENSE);
        }
    }
    /**
     * A true status draws the badge with the success color and the approved text; false uses the
     * warning color and the pending text.
     */
    private void checkLicenseStatuse(boolean Statuse) {
        if (Statuse) {
            setBorder2View(2, 10, R.color.colorWhite , R.color.color_BS_Success , txtLicenseStatus);
            txtLicenseStatus.setText(SUCCESS);
        } else {
            setBorder2View(2, 10, R.color.colorWhite , R.color.color_BS_Warning , txtLicenseStatus);
            txtLicenseStatus.setText(WARNING);
        }
    }

}
