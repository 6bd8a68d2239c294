/*
 * Shows the basket's delivery step. It fetches the invoice's post types and saved address through
 * YaraghService and lists the types in a RecyclerView, next to the weight and post price passed in
 * the Intent. Every server callback is moved onto the main thread through G.handler before it
 * touches views. An address dialog loads provinces into a spinner, then the chosen province's
 * cities, validates the input and sends it with Basket_UpdateAddress; on success the list is
 * reloaded. While that dialog is open G.canback is false, so back and home close the dialog
 * instead of the screen.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.Adapter.AdapterBasketViewPost;
import mivorix.karnaweb.mivorix.Controler.WebRequestCore;
import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureBasketViewPost;
import mivorix.karnaweb.mivorix.Structure.StructureGroup;

/**
 * Views, location lists and ids are kept as fields because the dialog, its listeners and the
 * server callbacks all reach them after onCreate has returned.
 */
public class ActivityBasketViewPost extends ActivityEnhance {

    /**
     * Kept so anonymous listeners and callbacks can use the activity as a Context, where this
     * would name the inner class.
     */
    Activity activity;
    AVLoadingIndicatorView aviBasketViewPost, aviUpdateAddress;
    LinearLayout lnBasketViewPost, lnUpdateAddress, lnSteper;
    TextView txtBasketViewPostPostCode, txtBasketViewPostPhoneNumber, txtBasketViewPostMobileNumber, txtBasketViewPostAddress, txtNextStep;
    private RecyclerView recyclerView;
    private AdapterBasketViewPost adapter;
    /**
     * Raw strings from the launching Intent; each successful load writes them into txtPostPrice
     * and txtWeight.
     */
    String postPrice;
    String weight;
    TextView txtWeight, txtPostPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basket_view_post);
        activity = this;
        setupActionBar();
        setUpViewIds();
        // Read before setupList so the values are in place when its posted callback fills the text
        // views.
        weight = getIntent().getStringExtra("weight");
        postPrice = getIntent().getStringExtra("postPrice");
        setupList();
        lnSteper.setVisibility(View.VISIBLE);

        lnUpdateAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMDialog(R.drawable.ic_edite_address);
            }
        });
        setBorder2View(2, 10, R.color.colorWhite, R.color.color_BS_Success, txtNextStep);
        txtNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two checks run in order: a user name failing G.isUserNameValid gets an
                // indefinite snackbar with an edit action; otherwise the adapter must report a
                // selected post type before ActivityBasketInvoice opens, else a short snackbar
                // asks the user to pick one.
                if (G.isUserNameValid()) {
                    if (adapter.checkTypeSelect()) {
                        Intent intent = new Intent(activity, ActivityBasketInvoice.class);
                        activity.startActivity(intent);
                    } else {
                        showSnackBar("نوع ارسال را انتخاب کنید!", G.SHORTTIME);
                    }
                } else {
                    final Snackbar sn = Snackbar.make(G.currentActivity.getWindow().getDecorView().findViewById(
                            android.R.id.content), "نام و نام خانوادگی باید به زبان فارسی باشد!", Snackbar.LENGTH_INDEFINITE)
                            .setAction("ویرایش", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The profile screen gets this class's simple name under
                                    // G.ACTIVITYCOMEFROM and Register set to false, and the
                                    // current activity is finished.
                                    String nameActivity = activity.getClass().getSimpleName();
                                    intent = new Intent(G.currentActivity, ActivityRegisterOrUpdateProfile.class);
                                    intent.putExtra("Register", false);
                                    intent.putExtra(G.ACTIVITYCOMEFROM, nameActivity);
                                    G.currentActivity.startActivity(intent);
                                    G.currentActivity.finish();
                                }
                            });
                    sn.setActionTextColor(ContextCompat.getColor(G.currentActivity, R.color.color_BS_Info));
                    sn.show();
                }
            }
        });
    }

    private void setUpViewIds() {
        lnUpdateAddress = (LinearLayout) findViewById(R.id.ln_update_address);
        lnBasketViewPost = (LinearLayout) findViewById(R.id.ln_basket_view_post);
        lnSteper = (LinearLayout) findViewById(R.id.ln_step2);
        txtBasketViewPostPostCode = (TextView) findViewById(R.id.txt_basket_view_post_post_code);
        txtBasketViewPostPhoneNumber = (TextView) findViewById(R.id.txt_basket_view_post_phone_number);
        txtBasketViewPostMobileNumber = (TextView) findViewById(R.id.txt_basket_view_post_mobile_number);
        txtBasketViewPostAddress = (TextView) findViewById(R.id.txt_basket_view_post_address);
        aviBasketViewPost = (AVLoadingIndicatorView) findViewById(R.id.avi_basket_view_post);
        txtNextStep = (TextView) findViewById(R.id.txt_next_step);
        txtPostPrice = (TextView) findViewById(R.id.txt_post_price);
        txtWeight = (TextView) findViewById(R.id.txt_weight);
    }

    /**
     * Shared failure path for setupList: a failed request or a non-positive invoice id shows a
     * long toast and closes the screen rather than leaving an empty step.
     */
    private void ErrorGetData() {
        G.mToast(activity.getString(R.string.wrong_to_get_data), G.LONGTIME);
        activity.finish();
    }

    /**
     * Called from onCreate and again after a successful address update, so it must handle both the
     * first load and a reload.
     */
    private void setupList() {

        YaraghService.getBasketViewPost(getQueryMapInfo(), new YaraghService.OnResponseBasketViewPost() {
            @Override
            public void OnResponseBasketViewPost(final boolean response, final StructureBasketViewPost result) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response) {
                            // An invoice id of 0 or less is handled like a failed request and
                            // closes the screen.
                            if (result.getInvoiceID() > 0) {
                                if (result.isValid()) {
                                    txtNextStep.setVisibility(View.VISIBLE);
                                    // The adapter is built once. Later loads swap the new post
                                    // types into it, so the RecyclerView keeps its layout manager
                                    // and adapter.
                                    if (adapter != null) {
                                        adapter.updateSwap(result.getStructurePostTypes());
                                    } else {
                                        recyclerView = (RecyclerView) findViewById(R.id.rcv_post_type);
                                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                                        adapter = new AdapterBasketViewPost(activity, result.getStructurePostTypes(), txtPostPrice);
                                        recyclerView.setAdapter(adapter);
                                    }
                                } else {
                                    // An invalid result still shows the address below, but without
                                    // the next-step button; setPostData also shows a snackbar for
                                    // this case.
                                    txtNextStep.setVisibility(View.GONE);
                                }
                                txtWeight.setText(weight);
                                txtPostPrice.setText(postPrice);
                                // Runs after the visibility branch, so for an invalid result the
                                // button is hidden by both places.
                                setPostData(result);
                                aviBasketViewPost.setVisibility(View.GONE);
                                lnBasketViewPost.setVisibility(View.VISIBLE);
                            } else {
                                ErrorGetData();
                            }
                        } else {
                            ErrorGetData();
                        }
                    }
                });
            }
        });

    }

    /**
     * Does nothing for a non-positive invoice id. Otherwise it writes the post address, mobile,
     * phone and postal code into the four text views, and for an invalid result it also asks for a
     * correct address and hides the next-step button.
     */
    public void setPostData(StructureBasketViewPost result) {
        if (result.getInvoiceID() > 0) {
            if (!result.isValid()) {
                showSnackBar("لطفا آدرس خود را به درستی وارد کنید!", G.SHORTTIME);
                txtNextStep.setVisibility(View.GONE);
            }
            txtBasketViewPostAddress.setText(result.getPost_Address());
            txtBasketViewPostMobileNumber.setText(result.getPost_Mobile());
            txtBasketViewPostPhoneNumber.setText(result.getPost_Tel());
            txtBasketViewPostPostCode.setText(result.getPost_POBox());
        }
    }

    public boolean haveAddress = false;
    EditText edtAddres, edtPhonePoBox;
    Button btnUpdateAddress;
    Spinner spProvince, spCity;
    /**
     * province and provinceid are parallel lists: index 0 holds the placeholder title with id 0,
     * and index i+1 holds the title and id of the server's i-th group.
     */
    ArrayList<String> province = new ArrayList<>();
    ArrayList<Integer> provinceid = new ArrayList<>();
    ArrayList<String> city = new ArrayList<>();
    /**
     * Both hold spinner positions until validate turns them into ids; cityid also carries the last
     * city id into the next province load.
     */
    int intProvinceid, cityid;

    /**
     * Builds a non-cancelable DialogPlus for editing the address. Provinces load first, each
     * province pick loads its cities, and the button validates before sending.
     */
    private void showMDialog(int drawable) {
        // Stays false until an update succeeds or back/home dismisses the dialog; onKeyDown and
        // onOptionsItemSelected read it to choose between closing the dialog and finishing.
        G.canback = false;
        dialog = DialogPlus.newDialog(G.currentActivity)
                .setContentHolder(new ViewHolder(R.layout.item_update_address))
                .setHeader(R.layout.header)
                .setGravity(Gravity.CENTER)
                .setContentHeight(LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .create();
        View headerTitle = dialog.getHeaderView();
        TextView txtHeaderTitle = (TextView) headerTitle.findViewById(R.id.txt_dialog_title);
        ImageView imgHeader = (ImageView) headerTitle.findViewById(R.id.img_heder);
        txtHeaderTitle.setText("تغییر آدرس");
        imgHeader.setImageResource(drawable);
        View view = dialog.getHolderView();

        edtAddres = (EditText) view.findViewById(R.id.edt_update_address);
        edtPhonePoBox = (EditText) view.findViewById(R.id.edt_update_address_pobox);
        spProvince = (Spinner) view.findViewById(R.id.sp_update_address_province);
        spCity = (Spinner) view.findViewById(R.id.sp_update_address_city);
        btnUpdateAddress = (Button) view.findViewById(R.id.btn_update_address);
        aviUpdateAddress = (AVLoadingIndicatorView) view.findViewById(R.id.avi_update_address);
        txtCity = (TextView) view.findViewById(R.id.txt_city);
        // The loading indicator shows only while an update request is running.
        aviUpdateAddress.setVisibility(View.GONE);

        // Fills the province spinner with the children of group 88. No city id is passed, so
        // nothing is preselected.
        setAdapterlocation(88, false, -1);
        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // cityid is passed before it is reset, so once validate has stored a real city id,
                // choosing a province again preselects that city if the new list contains it. The
                // placeholder at position 0 maps to id 0.
                setAdapterlocation(provinceid.get(position), true, cityid);
                // Holds the spinner position, not the id. validate converts it to the id before
                // sending.
                intProvinceid = position;
                cityid = 0;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnUpdateAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    // The button stays hidden until the request ends; UpdateAddress shows it again
                    // only on failure.
                    aviUpdateAddress.setVisibility(View.VISIBLE);
                    btnUpdateAddress.setVisibility(View.GONE);
                    UpdateAddress(getQueryMapBasketUpdateAddress(intProvinceid, cityid, edtAddres.getText().toString(), edtPhonePoBox.getText().toString()));
                }
            }
        });
        dialog.show();
    }

    TextView txtCity;
    ArrayList<StructureGroup> structureProvince = new ArrayList<>();
    ArrayList<StructureGroup> structureCity = new ArrayList<>();

    /**
     * Loads the children of group id: with subgroup true they fill the city spinner and
     * cityIdToSelect may preselect one; with subgroup false they fill the province spinner. The
     * request is started from doInBackground, and its result is applied on the main thread through
     * G.handler.
     */
    public void setAdapterlocation(final int id, final boolean subgroup, final int cityIdToSelect) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                YaraghService.getGroup(id, new YaraghService.OnResponseGetGroup() {
                    @Override
                    public void OnResponseGetGroup(final boolean response, final ArrayList<StructureGroup> result) {
                        G.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (response) {
                                    if (subgroup) {
                                        if (city != null)
                                            city.clear();

                                        // A successful city load makes the city spinner and its
                                        // label visible; a failed load of either kind hides them.
                                        spCity.setVisibility(View.VISIBLE);
                                        txtCity.setVisibility(View.VISIBLE);
                                        // Position 0 is always the placeholder, so city position p
                                        // maps to structureCity index p-1 in validate.
                                        city.add("انتخاب شهر");
                                        structureCity = result;
                                        for (int i = 0; i < result.size(); i++) {
                                            city.add(result.get(i).getTitle().toString());
                                        }

                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.spinner_text, city);
                                        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
                                        spCity.setAdapter(adapter);
                                        // Example: cityIdToSelect 42 found at structureCity index
                                        // 2 selects spinner position 3. The return leaves run and
                                        // skips the fallback selection below.
                                        if (cityIdToSelect > 0) {
                                            for (int i = 0; i < structureCity.size(); i++) {
                                                if (structureCity.get(i).getID() == cityIdToSelect) {
                                                    // position 0 holds the "select city" entry
                                                    cityIdPosition = i + 1;
                                                    spCity.setSelection(cityIdPosition);
                                                    cityIdPosition = 0;
                                                    return;
                                                }
                                            }
                                        }
                                        // Reached when no id matched or none was given.
                                        // cityIdPosition is 0 here, so the placeholder is
                                        // selected.
                                        spCity.setSelection(cityIdPosition);
                                    } else {
                                        // Both lists are cleared together so they stay aligned
                                        // with the spinner positions.
                                        province.clear();
                                        provinceid.clear();
                                        province.add("انتخاب استان");
                                        provinceid.add(0);
                                        structureProvince = result;
                                        for (int i = 0; i < result.size(); i++) {
                                            province.add(result.get(i).getTitle().toString());
                                            provinceid.add(result.get(i).getID());
                                        }

                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.spinner_text, province);
                                        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
                                        spProvince.setAdapter(adapter);
                                    }
                                } else {
                                    spCity.setVisibility(View.GONE);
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
     * Returns true when the input is acceptable. The postal code must be exactly
     * 10 characters, and the address at least 10.
     */
    public boolean validate() {
        // Every field check runs, so the postal code and address errors can show together. Only
        // one of the province and city snackbars appears, because the city check is an else
        // branch.
        boolean valid = true;
        if (edtPhonePoBox.getText().length() != 10) {
            edtPhonePoBox.setError("کد پستی باید 10 رقم باشد!");
            valid = false;
        }

        if (edtAddres.getText().length() < 10) {
            edtAddres.setError("طول آدرس باید بیش از 10 رقم باشد!");
            valid = false;
        }
        // A province or city counts as unselected when its spinner has no items yet, or its text
        // equals the placeholder at position 0.
        if ((spProvince.getSelectedItem() == null) || (spProvince.getSelectedItem().toString().equals(spProvince.getItemAtPosition(0).toString()))) {
            Snackbar.make(G.SnakBarContext, "لطفا استان خود را انتخاب کنید",
                    Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            valid = false;
        } else if ((spCity.getSelectedItem() == null) || (spCity.getSelectedItem().toString().equals(spCity.getItemAtPosition(0).toString()))) {
            Snackbar.make(G.SnakBarContext, "لطفا شهر خود را انتخاب کنید",
                    Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            valid = false;
        }
        try {
            if (valid) {
                // Example: with city spinner items [placeholder, A, B], selecting B gives position
                // 2, and structureCity.get(1) supplies B's id.
                cityid = spCity.getSelectedItemPosition();
                cityid = structureCity.get(cityid - 1).getID();
                intProvinceid = spProvince.getSelectedItemPosition();
                // A position equal to the list size takes the last id; otherwise the position
                // indexes provinceid directly, which lines up with province because both start
                // with the placeholder. For provinceid [0, 5, 7], position 2 gives 7.
                if (intProvinceid == provinceid.size()) {
                    intProvinceid = provinceid.get(provinceid.size() - 1);
                } else {
                    intProvinceid = provinceid.get(intProvinceid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }

    /**
     * Sends the prepared query string as a POST to Basket_UpdateAddress and handles the reply on
     * the main thread.
     */
    private void UpdateAddress(final String param) {

        new WebRequestCore(G.POST, "Basket_UpdateAddress", param, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(final String response) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the exact text "true" counts as success. It reloads the post data,
                        // closes the dialog and allows back again. Any other reply restores the
                        // button so the user can retry.
                        if (response.equals("true")) {
                            setupList();
                            dialog.dismiss();
                            G.canback = true;
                        } else {
                            aviUpdateAddress.setVisibility(View.GONE);
                            btnUpdateAddress.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).RequestToServer();
    }

    /*
     * Setup the action bar.
     */
    private void setupActionBar() {
        // The title is a custom view; the home arrow is enabled so onOptionsItemSelected receives
        // android.R.id.home.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.basket2)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home works like back: finish and drop the last circleViews entry when leaving is
        // allowed, otherwise dismiss the dialog and allow leaving again. Returns true for every
        // item.
        if (id == android.R.id.home) {
            if (G.canback) {
                try {
                    activity.finish();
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
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first back event, not on auto-repeats, and consumes it; other keys go
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (G.canback) {
                try {
                    activity.finish();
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
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        // The shared menu resource is reused, but its search item is hidden on this screen.
        menu.findItem(R.id.action_search).setVisible(false);
        return true;
    }

    /**
     * Static, so every instance of this activity shares it; each write of a position is followed
     * by a reset to 0 on the main thread.
     */
    private static int cityIdPosition = 0;


    @Override
    protected void onResume() {
        super.onResume();
        // BasketCount runs first; if isBasket is false afterwards, the current activity closes and
        // the last circleViews entry is removed, with any exception only printed.
        BasketCount();
        try {
            if (!isBasket) {
                G.currentActivity.finish();
                circleViews.remove(circleViews.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
