/*
 * Builds a thumbnail strip for a ViewPager, in which each page is a small bordered image that
 * takes 30% of the pager's width and is scaled to 0.7. Tapping a thumbnail moves the second pager,
 * viewPager, to the same index and gives the tapped view the selected border after every child of
 * curentViewPager gets the plain one. The two pagers are passed in by the caller, and the adapter
 * only reads from and sets them.
 */
package mivorix.karnaweb.mivorix.Adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.CustomClass.Animator;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureGallery;

public class AdapterImagesSliderWithViewPager extends PagerAdapter {

    private ArrayList<StructureGallery> itemImage = new ArrayList<>();
    Animator animator;
    ViewPager curentViewPager, viewPager;
    /**
     * Both axes of every thumbnail are scaled by this factor when the page is created.
     */
    private final float MIN_SCALE = 0.7f;
    private final float MAX_SCALE = 1f;
    private Activity activity;

    public AdapterImagesSliderWithViewPager(Activity activity, ArrayList<StructureGallery> itemImage, ViewPager curentViewPager, ViewPager viewPager) {
        this.itemImage = itemImage;
        this.activity = activity;
        this.curentViewPager = curentViewPager;
        this.viewPager = viewPager;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        ImageView imageView = new ImageView(activity);
        // The 100 by 100 minimum size and 4-pixel padding leave room for the border drawable in
        // the background to show around the image.
        imageView.setMinimumWidth(100);
        imageView.setMinimumHeight(100);
        imageView.setPadding(4, 4, 4, 4);
        imageView.setBackground(ContextCompat.getDrawable(activity, R.drawable.non_select_border));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(ContextCompat.getDrawable(G.currentActivity, R.drawable.placeholder));
        synchronized (imageView) {
            imageView.notifyAll();
        }
        // The small image replaces the placeholder when the asynchronous load completes.
        G.imageLoader.displayImage(itemImage.get(position).getImage_Small(), imageView, G.options);
        imageView.setTag(position);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception during selection is printed, and the rest of that tap's border
                // update is skipped.
                try {
                    viewPager.setCurrentItem(position);
                    // Child indexes in curentViewPager are not item positions, so every loaded
                    // thumbnail gets the plain border and then the tapped one the selected border.
                    for (int i = 0; i < curentViewPager.getChildCount(); i++) {
                        curentViewPager.getChildAt(i).setBackground(ContextCompat.getDrawable(activity, R.drawable.non_select_border));
                    }
                    v.setBackground(ContextCompat.getDrawable(activity, R.drawable.select_border));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
        imageView.setScaleX(MIN_SCALE);
        imageView.setScaleY(MIN_SCALE);
        container.addView(imageView);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (itemImage == null)
            return 0;
        return itemImage.size();
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 0.3 of the pager's width, so three thumbnails (0.9) and a tenth of a
        // fourth are visible at once.
        return 0.3f;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
