/*
 * Shows one news or blog entry. onCreate reads the endpoint, title and id from the launching
 * intent, sets a custom action bar title, finds the views and asks YaraghService for the entry's
 * details. On a successful reply, the posted runnable hides the spinner and reveals the info and
 * text sections. It then fills them with the large image, summary, HTML body, date and visit
 * count, and adds tinted date and eye icons. The up button and the back key share one exit path:
 * it finishes the activity and drops the last entry of circleViews.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wang.avi.AVLoadingIndicatorView;

import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureNewsBlogDetail;

public class ActivityNewsBlogDetail extends ActivityEnhance {
    /**
     * Entry id from the intent, or -1 when the extra is absent; it is passed to the service as is.
     */
    int Id;
    String Title;
    String EndPoint;
    Activity activity;
    ImageLoader imageLoader;
    ImageView imgNewsBlogDetail;
    ImageView imgNewsBlogDetailDate;
    /**
     * Reused for both tinted icons, and each getDrawable call replaces it, so after a successful
     * load it holds the eye icon.
     */
    Drawable img;
    ImageView imgNewsBlogDetailVisit;
    TextView txtNewsBlogDetailDate;
    TextView txtNewsBlogDetailVisit;
    TextView txtNewsBlogDetailSumery;
    TextView txtNewsBlogDetailText;
    LinearLayout lnNewsBlogDetailInfo;
    LinearLayout lnNewsBlogDetailText;
    AVLoadingIndicatorView aviNewsBlogDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_blog_detail);
        activity = this;

        EndPoint = getIntent().getStringExtra(G.Endpoint);
        Title = getIntent().getStringExtra(G.TITLE);
        Id = getIntent().getIntExtra(G.ID, -1);

        // DISPLAY_SHOW_CUSTOM makes the action bar show the view built by setActionBarTitle in
        // place of its standard title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(Title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        imgNewsBlogDetail = (ImageView) findViewById(R.id.img_news_blog_detail);
        imgNewsBlogDetailDate = (ImageView) findViewById(R.id.img_news_blog_detail_date);
        imgNewsBlogDetailVisit = (ImageView) findViewById(R.id.img_news_blog_detail_visit);
        txtNewsBlogDetailDate = (TextView) findViewById(R.id.txt_news_blog_detail_date);
        txtNewsBlogDetailVisit = (TextView) findViewById(R.id.txt_news_blog_detail_visit);
        txtNewsBlogDetailSumery = (TextView) findViewById(R.id.txt_news_blog_detail_sumery);
        txtNewsBlogDetailText = (TextView) findViewById(R.id.txt_news_blog_detail_text);
        lnNewsBlogDetailInfo = (LinearLayout) findViewById(R.id.ln_news_blog_detail_info);
        lnNewsBlogDetailText = (LinearLayout) findViewById(R.id.ln_news_blog_detail_text);
        aviNewsBlogDetail = (AVLoadingIndicatorView) findViewById(R.id.avi_news_blog_detail);

        // The reply arrives through this callback, and all view updates are posted through
        // G.handler rather than made inside the callback itself.
        YaraghService.getNewsBlogDetail(EndPoint, Id, new YaraghService.OnResponseNewsBlogDetail() {
            @Override
            public void OnResponseNewsBlogDetail(final boolean response, final StructureNewsBlogDetail result) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is hidden on both outcomes. On failure nothing else changes,
                        // so the info and text sections keep the visibility the layout gives them.
                        aviNewsBlogDetail.hide();
                        if (response) {
                            lnNewsBlogDetailInfo.setVisibility(View.VISIBLE);
                            lnNewsBlogDetailText.setVisibility(View.VISIBLE);
                            // init runs on every successful reply and comes before displayImage,
                            // which needs an initialized loader.
                            imageLoader = ImageLoader.getInstance();
                            imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));
                            imageLoader.displayImage(result.getImage_Big(), imgNewsBlogDetail);
                            txtNewsBlogDetailSumery.setText(result.getSummery());
                            setHtmlText(txtNewsBlogDetailText, result.getDescription(), activity);
                            txtNewsBlogDetailDate.setText(result.getDate());
                            // Appending an empty string turns the count into text, because an int
                            // passed straight to setText would be read as a string resource id.
                            txtNewsBlogDetailVisit.setText(result.getVisitCount() + "");
                            img = activity.getResources().getDrawable(R.drawable.ic_date);
                            // SRC_ATOP tints only the icon's drawn pixels with the subtitle color,
                            // so its shape and transparency stay the same.
                            img.setColorFilter(activity.getResources().getColor(R.color.color_txt_SubTitle), PorterDuff.Mode.SRC_ATOP);
                            imgNewsBlogDetailDate.setImageDrawable(img);
                            img = activity.getResources().getDrawable(R.drawable.ic_eye);
                            img.setColorFilter(activity.getResources().getColor(R.color.color_txt_SubTitle), PorterDuff.Mode.SRC_ATOP);
                            imgNewsBlogDetailVisit.setImageDrawable(img);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                try {
                    activity.finish();
                    // finish runs first. If circleViews is empty, remove(-1) throws and the catch
                    // only prints the trace, so the screen still closes.
                    circleViews.remove(circleViews.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Returns true for every item, not only for home.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press acts here; repeats from holding the key fall
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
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
}
