/*
 * Shows the comments for one item, chosen by the Id, Title and CommentType intent extras, and lets
 * a logged-in user post a new one. onCreate starts loading through YaraghService.getComment. On
 * success the list is filled through AdapterComment, or the no-comment text is shown if it is
 * empty; on failure the screen closes. The send icon checks the text length and builds a JSON body
 * from the item reference, the text and G's stored credentials. It posts that body to
 * CommentInsert and clears the field on a "true" reply. The ISLOGIN extra decides whether the
 * input row is shown.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import mivorix.karnaweb.mivorix.Adapter.AdapterComment;
import mivorix.karnaweb.mivorix.Controler.WebRequestCore;
import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureComment;

public class ActivityComment extends ActivityEnhance {
    String CommentType;
    /**
     * Read from the G.ID extra and sent as TypeID with each new comment.
     */
    private int Id;
    String Title;
    ArrayList<StructureComment> structureComents = new ArrayList<>();
    RecyclerView rcvComent;
    TextView txtNoComent;
    LinearLayout lnSendComent;
    RelativeLayout RvSendComent;
    ImageView imgSendComent;
    EditText edtComent;
    AVLoadingIndicatorView aviComment;
    AVLoadingIndicatorView aviInsertComment;
    boolean cansend = true;
    private Activity activity;
    DialogPlus dialog;
    private boolean canback = true;
    /**
     * This starting value is always replaced in onCreate by the G.ISLOGIN extra, which defaults to
     * false.
     */
    private boolean isLogin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        activity = this;
        // Falls back to -1 when the intent has no G.ID extra.
        Id = getIntent().getIntExtra(G.ID, -1);
        Title = getIntent().getStringExtra(G.TITLE);
        CommentType = getIntent().getStringExtra(G.COMMENTTYPE);
        // A missing extra counts as logged out, so the send row stays at its layout visibility and
        // a snackbar asks the user to sign in.
        isLogin = getIntent().getBooleanExtra(G.ISLOGIN, false);

        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(Title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        rcvComent = (RecyclerView) findViewById(R.id.rcv_coment);
        txtNoComent = (TextView) findViewById(R.id.txt_no_coment);
        lnSendComent = (LinearLayout) findViewById(R.id.ln_send_coment);
        RvSendComent = (RelativeLayout) findViewById(R.id.rv_send_coment);
        imgSendComent = (ImageView) findViewById(R.id.img_send_comment);
        edtComent = (EditText) findViewById(R.id.edt_comment);
        aviComment = (AVLoadingIndicatorView) findViewById(R.id.avi_comment);
        aviInsertComment = (AVLoadingIndicatorView) findViewById(R.id.avi_insert_comment);
        // The outer send container and the inner row are each made visible only for logged-in
        // users.
        if (isLogin) {
            lnSendComent.setVisibility(View.VISIBLE);
        }


        if (isLogin) {
            RvSendComent.setVisibility(View.VISIBLE);
        } else {
            showSnackBar("برای ارسال نظر با یک حساب کاربری معتبر وارد برنامه شوید!", G.SHORTTIME);

        }

        // Vertical and not reversed, so the first comment in the result sits at the top.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(G.context, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setReverseLayout(false);

        rcvComent.setLayoutManager(linearLayoutManager);
        // The load starts before the send listener is attached, and its result is applied through
        // G.handler.
        YaraghService.getComment(CommentType, Id, new YaraghService.OnResponseComment() {
            @Override
            public void OnResponseComment(final boolean response, final boolean isEmpety, final ArrayList<StructureComment> result) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The loading indicator is hidden whatever the outcome.
                        aviComment.setVisibility(View.GONE);
                        if (response) {
                            // isEmpety separates a successful load with no comments, which shows
                            // the empty text, from a failed load, which closes the screen.
                            if (isEmpety) {
                                txtNoComent.setVisibility(View.VISIBLE);
                            } else {
                                // A new adapter is built from the result list each time this
                                // callback fires.
                                AdapterComment adapterComment = new AdapterComment(activity, result);
                                rcvComent.setAdapter(adapterComment);

                            }


                        } else {
                            activity.finish();
                        }

                    }
                });


            }
        });
        // Tints the send icon with the primary color before it is shown.
        ChengeDrawableColorAndSetToImageView(imgSendComent, R.drawable.ic_send, R.color.colorPrimary);

        imgSendComent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text under 10 characters is rejected; a 9-character comment shows the error.
                // Spaces count, because the text is not trimmed.
                if (edtComent.getText().toString().length() < 10) {
                    edtComent.setError("طول متن وارد شده کوتاه می باشد!");

                } else {
                    // Closes the keyboard, then swaps the send icon for the progress indicator
                    // while the request is pending.
                    closeKeboard();
                    aviInsertComment.setVisibility(View.VISIBLE);
                    imgSendComent.setVisibility(View.GONE);
                    JSONObject jsonObjectComent = new JSONObject();
                    JSONObject jsonObjectUser = new JSONObject();
                    String jsonObjectComentstr = "";
                    try {
                        jsonObjectUser.put("Username", G.USEREMAIL);
                        jsonObjectUser.put("Password", G.USERPASSWORD);
                        // The body has the form
                        // {"TypeID":Id,"Type":CommentType,"Text":...,"UserInfo":{"Username":...,"Password":...}}.
                        jsonObjectComent.put("TypeID", Id);
                        jsonObjectComent.put("Type", CommentType);
                        jsonObjectComent.put("Text", edtComent.getText().toString());
                        jsonObjectComent.put("UserInfo", jsonObjectUser);
                        jsonObjectComentstr = jsonObjectComent.toString();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new WebRequestCore(G.POST, "CommentInsert", jsonObjectComentstr, new WebRequestCore.OnResponse() {
                        @Override
                        public void onResponse(final String response) {

                            G.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The send icon comes back after every reply, so the user can
                                    // retry after a failure.
                                    aviInsertComment.setVisibility(View.GONE);
                                    imgSendComent.setVisibility(View.VISIBLE);
                                    if (response.equals("true")) {

                                        // The field is cleared only on a "true" reply. Text from a
                                        // failed send stays in place for another attempt.
                                        edtComent.setText("");
                                        showSnackBar(getString(R.string.InsertComment), G.SHORTTIME);


                                    } else {

                                        showSnackBar(getString(R.string.dontInsertComment), G.SHORTTIME);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Only the home item finishes the screen, and every item returns true.
                activity.finish();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            // Closes the screen on the first back press; a held key is left to the normal
            // handling.
            activity.finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the main menu but hides the shopping-bag and search items, so only its other
        // entries appear here.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);

        return true;
    }

}
