/*
 * Lists the entries of a category as rows with an image and a title. On a tap it either opens the
 * current screen again for a child category or opens ActivityProductLists for an entry without
 * children. The choice rests on the item's isHasChildren flag. Both paths put the item's ID and
 * title into G.ID and G.TITLE and start the activity with FLAG_ACTIVITY_NEW_TASK. Images come from
 * the shared ImageLoader with G.options, and the list passed to the constructor is read directly
 * by position.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.BllActivity.ActivityProductLists;
import mivorix.karnaweb.mivorix.CustomClass.Animator;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureCategoryOrCategoryDetail;

public class AdapterCategoryDetail extends RecyclerView.Adapter<AdapterCategoryDetail.ViewHolder> {
    private static int mitem;
    /**
     * Refers to the caller's list, not a copy, so changes the caller makes to it show up on the
     * next bind.
     */
    private ArrayList<StructureCategoryOrCategoryDetail> itemCategoryDetail = new ArrayList<>();
    final Animator animator = new Animator(G.currentActivity);
    private int lastPosition = -1;
    private Activity activity;
    private int layout = R.layout.item_category_and_category_detail;
    ImageLoader imageLoader;

    public AdapterCategoryDetail(Activity activity, ArrayList<StructureCategoryOrCategoryDetail> itemCategoryDetail) {
        this.itemCategoryDetail = itemCategoryDetail;
        Log.i("msssssssss", "this.itemGetGroups = " + this.itemCategoryDetail);
        this.activity = activity;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Inflated with no parent, so the XML root's layout attributes are dropped. Explicit
        // params follow, full parent width and height fitted to content; without them the row
        // would get the layout manager's defaults instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, null, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams
                (RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Log.i("position==", position + "");

        imageLoader.displayImage(itemCategoryDetail.get(position).getImage(), holder.imgCategoryDetail, G.options);
        // Appending an empty string turns a null title into the text "null" instead of passing
        // null.
        holder.txtCategoryDetailTitle.setText(itemCategoryDetail.get(position).getTitle() + "");

        // The listener captures the bound position and is replaced on every bind, so a recycled
        // row acts on the entry it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i;
                // Example: an entry with children opens this same screen with that entry's ID and
                // title, so the next list shows its children; an entry without children goes to
                // its product list instead.
                if (itemCategoryDetail.get(position).isHasChildren()){
                    // A copy of the intent that started the current activity. The extras added
                    // below replace the copy's G.ID and G.TITLE, and the same activity class is
                    // started again for the child category.
                    i = new Intent(activity.getIntent());
                }else {
                    i = new Intent(activity, ActivityProductLists.class);
                }
                // Both paths add this flag.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra(G.ID, itemCategoryDetail.get(position).getID());
                i.putExtra(G.TITLE ,itemCategoryDetail.get(position).getTitle());
                activity.startActivity(i);
            }
        });

    }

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
        return itemCategoryDetail == null ? 0 : itemCategoryDetail.size();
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
        return itemCategoryDetail.get(position - 1);
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Looks up only the title and image once per inflated row; this adapter animates nothing, so
     * no container view is kept.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtCategoryDetailTitle;
        private ImageView imgCategoryDetail;

        public ViewHolder(View itemView) {
            super(itemView);
            txtCategoryDetailTitle = (TextView) itemView.findViewById(R.id.txt_category_and_category_detail_title);
            imgCategoryDetail = (ImageView) itemView.findViewById(R.id.img_category_and_category_detail);
        }
    }
}
