/*
 * Builds a full-size image gallery for a ViewPager: each page is a zoomable TouchImageView that
 * shows a placeholder until the large image loads. Tapping any page fades a view passed in from
 * outside in or out. The one visibility flag is shared by all pages, so successive taps alternate
 * between fade-out and fade-in on whichever page is tapped.
 */
package mivorix.karnaweb.mivorix.Adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.CustomClass.Animator;
import mivorix.karnaweb.mivorix.CustomClass.TouchImageView;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureGallery;

public class AdapterImageSliderWithViewPager extends PagerAdapter {

    private ArrayList<StructureGallery> itemImage = new ArrayList<>();
    Animator animator;
    View view;
    /**
     * Starts true, so the first tap fades the outside view out.
     */
    private boolean visibility = true;

    private Activity activity;

    public AdapterImageSliderWithViewPager(Activity activity, ArrayList<StructureGallery> itemImage, View view) {
        this.itemImage = itemImage;
        this.activity = activity;
        animator = new Animator(activity);
        this.view = view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        TouchImageView photoView = new TouchImageView(activity);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The placeholder is shown while displayImage loads the large image asynchronously.
        photoView.setImageDrawable(ContextCompat.getDrawable(G.currentActivity, R.drawable.placeholder));

        G.imageLoader.displayImage(itemImage.get(position).getImage_Big(), photoView, G.options);
        photoView.setTag(position);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (visibility) {
                    animator.fadeOutFast(view);
                    visibility = false;
                } else {
                    animator.fadeInFast(view);
                    visibility = true;
                }
            }
        });
        // PagerAdapter requires the page to be added to the container here; the returned view is
        // the key that isViewFromObject compares by identity.
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        if (itemImage == null)
            return 0;
        return itemImage.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
