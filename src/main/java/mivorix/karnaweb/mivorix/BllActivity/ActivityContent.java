/*
 * Shows one content page loaded from the server endpoint named in the launching intent under the
 * G.Endpoint key. onCreate sets a default title, shows the loading indicator and calls
 * YaraghService.getContentEndpoint. The callback, posted through G.handler, fills in the HTML
 * text, the title and an optional image, or shows the timeout dialog. Up and Back both finish the
 * screen and pop the last circleViews entry.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wang.avi.AVLoadingIndicatorView;

import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureContent;

public class ActivityContent extends ActivityEnhance {

    private TextView txtContent;
    ImageView imgContent;
    String Title;
    AVLoadingIndicatorView prgContent;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        activity = this;


        // getStringExtra gives null when the intent has no such extra, and the value is passed on
        // to the service as it is.
        String Endpoint = getIntent().getStringExtra(G.Endpoint);

        // A placeholder title that the server's title replaces once the callback succeeds.
        Title = getString(R.string.app_title_name);


        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(Title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        txtContent = (TextView) findViewById(R.id.txt_content);
        imgContent = (ImageView) findViewById(R.id.img_content);
        prgContent = (AVLoadingIndicatorView) findViewById(R.id.avi_content);
        prgContent.show();

        YaraghService.getContentEndpoint(Endpoint, new YaraghService.OnResponseContent() {

            @Override
            public void OnResponseContent(boolean isResponse, final StructureContent structureContent) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the indicator stays visible and only the timeout dialog
                        // appears.
                        if (isResponse) {
                            setHtmlText(txtContent, structureContent.getDescrption(), activity);
                            getSupportActionBar().setCustomView(setActionBarTitle(structureContent.getTitle()));
                            prgContent.hide();
                            // An image string of 5 characters or fewer counts as absent, so an
                            // empty string hides imgContent instead of loading it.
                            if (structureContent.getImage().toString().length() > 5) {
                                ImageLoader imageLoader = ImageLoader.getInstance();
                                imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));
                                imageLoader.displayImage((structureContent.getImage()).toString(), imgContent);
                            } else {
                                imgContent.setVisibility(View.GONE);
                            }

                        } else {
                            G.showDialogConnectionTimeOut();
                        }
                    }
                });


            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled like ActivityContactUs: finish, pop circleViews, swallow any exception. It
        // returns true for every item.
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
        // Only the first Back press is handled here; repeats and other keys go to the superclass.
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
