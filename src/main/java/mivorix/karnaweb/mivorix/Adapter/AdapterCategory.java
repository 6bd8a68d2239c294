/*
 * Displays categories as a RecyclerView of rows with an image and a title, and opens
 * ActivityCategoryDetail for the tapped category, passing its ID and title as the G.ID and G.TITLE
 * extras. Each bind loads the image through the shared ImageLoader with G.options and sets the
 * title. The first time a position beyond every earlier one is bound, the row fades in with
 * Animator. lastPosition holds the highest position faded in so far, so rows bound again after
 * scrolling back appear without the fade.
 */
package mivorix.karnaweb.mivorix.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.BllActivity.ActivityCategoryDetail;
import mivorix.karnaweb.mivorix.CustomClass.Animator;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureCategoryOrCategoryDetail;

public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.ViewHolder> {
    private static int mitem;
    /**
     * Refers to the list the caller passed, not a copy.
     */
    private ArrayList<StructureCategoryOrCategoryDetail> itemCategory = new ArrayList<>();
    /**
     * Built from G.currentActivity when the adapter is created, not from the activity argument.
     */
    final Animator animator = new Animator(G.currentActivity);
    /**
     * Highest position faded in so far; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;
    private Activity activity;
    private int layout = R.layout.item_category_and_category_detail;
    ImageLoader imageLoader;

    public AdapterCategory(Activity activity, ArrayList<StructureCategoryOrCategoryDetail> itemCategory) {
        this.itemCategory = itemCategory;
        Log.i("msssssssss", "this.itemGetGroups = " + this.itemCategory);
        this.activity = activity;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Inflated with a null parent, so the root's layout attributes from XML are not applied
        // and RecyclerView gives the row its layout manager's default params.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Log.i("position==", position + "");

        imageLoader.displayImage(itemCategory.get(position).getImage(), holder.imgCategory, G.options);
        // Appending an empty string turns a null title into the text "null" instead of passing
        // null.
        holder.txtCategoryTitle.setText(itemCategory.get(position).getTitle() + "");
        setAnimation(holder.lnRcvCategory, position);

        // The listener captures the bound position and is replaced on each bind, so a recycled row
        // opens the category it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, ActivityCategoryDetail.class);
                i.putExtra(G.ID, itemCategory.get(position).getID());
                i.putExtra(G.TITLE, itemCategory.get(position).getTitle());
                activity.startActivity(i);
            }
        });

    }

    /**
     * Example: binding positions 0, 1 and 2 fades each one in and leaves lastPosition at 2;
     * binding position 1 again after scrolling back skips the fade.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            animator.fadeIn(viewToAnimate);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return itemCategory == null ? 0 : itemCategory.size();
    }

    class VHHeader extends RecyclerView.ViewHolder {
        Button button;

        public VHHeader(View itemView) {
            super(itemView);
        }
    }

    class VHItem extends RecyclerView.ViewHolder {
        TextView title;

        public VHItem(View itemView) {
            super(itemView);
        }
    }

    private StructureCategoryOrCategoryDetail getItem(int position) {
        return itemCategory.get(position - 1);
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Looks up the row's title, image and container views once per inflated row; the container is
     * the view that setAnimation fades.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtCategoryTitle;
        private ImageView imgCategory;
        private LinearLayout lnRcvCategory;

        public ViewHolder(View itemView) {
            super(itemView);
            txtCategoryTitle = (TextView) itemView.findViewById(R.id.txt_category_and_category_detail_title);
            imgCategory = (ImageView) itemView.findViewById(R.id.img_category_and_category_detail);
            lnRcvCategory = (LinearLayout) itemView.findViewById(R.id.ln_rcv_category);

        }
    }
}
