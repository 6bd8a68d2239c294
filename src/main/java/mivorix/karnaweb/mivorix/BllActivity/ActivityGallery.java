/*
 * Shows a full-screen image gallery with a large pager and a thumbnail strip kept in step with
 * each other. The list and start index come from the launching intent, and the same list feeds
 * both adapters. When either pager settles on a page, its listener moves the other pager to the
 * same index. It then gives that thumbnail the selected border and its two neighbours the plain
 * one. The close button and the back key both finish G.currentActivity and drop the last entry of
 * circleViews.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.Adapter.AdapterImageSliderWithViewPager;
import mivorix.karnaweb.mivorix.Adapter.AdapterImagesSliderWithViewPager;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureGallery;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ActivityGallery extends ActivityEnhance {

    /**
     * The first pager shows one large image per page; the second is the thumbnail strip, whose
     * thumbnails both listeners look up with findViewWithTag(index).
     */
    ViewPager slideImageViewPager , slidesImageViewPager;
    ImageView imgGalleryClose;
    RelativeLayout rlGallery;
    Activity activity;
    ArrayList<StructureGallery> structureGalleries = new ArrayList<>();
    LinearLayout lnImageSlider , lnImagesSlider;
    ArrayList<String> imagesPath = new ArrayList<>();
    PhotoViewAttacher mAttacher;
    PhotoViewAttacher mAttacher2;
    int lastpos = 0;
    int pos = 0;
    int position = 0;
    boolean canZoom = false;
    private boolean visibility = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // The size of this list bounds the neighbour checks in both page listeners, so it must
        // match the page count of both adapters.
        structureGalleries = (ArrayList<StructureGallery>) getIntent().getExtras().getSerializable("StructureGallery");
        position = getIntent().getIntExtra("Position", 0);
        activity = this;

        slideImageViewPager = (ViewPager) findViewById(R.id.slide_image_view_pager);
        slidesImageViewPager = (ViewPager) findViewById(R.id.slides_image_view_pager);
        lnImageSlider = (LinearLayout)findViewById(R.id.ln_image_slider);
        lnImagesSlider = (LinearLayout)findViewById(R.id.ln_images_slider);
        imgGalleryClose = (ImageView)findViewById(R.id.img_gallery_close);
        rlGallery = (RelativeLayout) findViewById(R.id.rl_gallery);

        ChengeDrawableColorAndSetToImageView(imgGalleryClose, R.drawable.ic_close, R.color.color_txt_Title);

        imagesPath = getIntent().getStringArrayListExtra("ImagePath");
        position = getIntent().getIntExtra("Position", 0);

        new LinearLayoutManager(G.context, LinearLayoutManager.HORIZONTAL, false);
        // The shared loader singleton is configured with the application context before either
        // adapter is attached.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(G.context));

        // The large pager opens at the passed index, keeps 50 px between pages, and runs right to
        // left on API 17 and later; the thumbnail container is handed to its adapter.
        slideImageViewPager.setAdapter(new AdapterImageSliderWithViewPager(activity, structureGalleries , lnImagesSlider));
        slideImageViewPager.setCurrentItem(position);
        slideImageViewPager.setPageMargin(50);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            slideImageViewPager.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);


        // The thumbnail adapter receives both pagers, with no margin between pages and a
        // left-to-right layout on API 17 and later.
        slidesImageViewPager.setAdapter(new AdapterImagesSliderWithViewPager(activity, structureGalleries , slidesImageViewPager , slideImageViewPager));
        slidesImageViewPager.setPageMargin(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            slidesImageViewPager.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // A swipe on the large pager animates the thumbnail strip to the same index, so the
        // selected thumbnail scrolls into view.
        slideImageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // For index 3 of 10, tag 3 gets select_border and tags 2 and 4 get
                // non_select_border; at index 0 only tag 1 is reset, and at index 9 only tag 8. A
                // tag with no view yields null, and the catch then skips any border updates that
                // remain.
                try {
                    slidesImageViewPager.setCurrentItem(position, true);
                    slidesImageViewPager.findViewWithTag(position).setBackground(ContextCompat.getDrawable(activity, R.drawable.select_border));
                    if (position > 0) {
                        slidesImageViewPager.findViewWithTag(position - 1).setBackground(ContextCompat.getDrawable(activity, R.drawable.non_select_border));
                    }
                    if (position < structureGalleries.size() - 1) {
                        slidesImageViewPager.findViewWithTag(position + 1).setBackground(ContextCompat.getDrawable(activity, R.drawable.non_select_border));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A tap or swipe on the strip jumps the large pager to that index without animation, then
        // applies the same three-border update as above.
        slidesImageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                try {

                    slideImageViewPager.setCurrentItem(position, false);
                    slidesImageViewPager.findViewWithTag(position).setBackground(ContextCompat.getDrawable(activity, R.drawable.select_border));
                    if (position > 0) {
                        slidesImageViewPager.findViewWithTag(position - 1).setBackground(ContextCompat.getDrawable(activity, R.drawable.non_select_border));
                    }
                    if (position < structureGalleries.size() - 1) {
                        slidesImageViewPager.findViewWithTag(position + 1).setBackground(ContextCompat.getDrawable(activity, R.drawable.non_select_border));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Finishing goes through G.currentActivity rather than this instance, and the last
        // circleViews entry is removed to match; any exception is only logged.
        imgGalleryClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    G.currentActivity.finish();
                    circleViews.remove(circleViews.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the first back event is handled here, so a held key (repeat count above 0) falls
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            try {
                G.currentActivity.finish();
                circleViews.remove(circleViews.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
