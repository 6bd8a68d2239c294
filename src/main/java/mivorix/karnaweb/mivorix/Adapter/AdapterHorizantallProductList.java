/*
 * Fills a horizontal list of product cards, each with a small image, a price followed by the
 * currency, a title, optional color and size icons, and a coloured ribbon chosen by the product's
 * badge ID. Tapping a card opens the product detail screen and passes the product's ID, title and
 * badge ID as extras. Tapping the color or size icon shows a snackbar instead. Images come from
 * the shared Universal Image Loader instance, which the constructor initializes before any binding
 * takes place.
 */
package mivorix.karnaweb.mivorix.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.view.ViewCompat;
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

import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;
import mivorix.karnaweb.mivorix.BllActivity.ActivityProductDetail;
import mivorix.karnaweb.mivorix.CustomClass.Animator;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureProductList;

public class AdapterHorizantallProductList extends RecyclerView.Adapter<AdapterHorizantallProductList.ViewHolder> {
    /**
     * Models for the cards; the position passed to onBindViewHolder indexes this list directly.
     */
    private ArrayList<StructureProductList> itemRelativeProduct = new ArrayList<>();
    ImageLoader imageLoader;
    final Animator animator = new Animator(G.currentActivity);
    /**
     * Highest position already animated by setAnimation; -1 means none yet.
     */
    private int lastPosition = -1;
    private int layout = R.layout.item_horizantal_product_list;
    private Activity activity;

    public AdapterHorizantallProductList(ArrayList<StructureProductList> itemRelativeProduct, Activity activity) {
        this.itemRelativeProduct = itemRelativeProduct;
        this.activity = activity;
        // The loader is a singleton and must be initialized before displayImage runs in
        // onBindViewHolder, so the constructor configures it with defaults built from G.context.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The card is inflated with no parent, so the layout parameters of its XML root are not
        // applied and none are set here.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Log.i("position==", position + "");
        // Loads the small image into the card asynchronously using the display options in
        // G.options.
        imageLoader.displayImage(itemRelativeProduct.get(position).getImage_Small(), holder.imgRelativeProduct, G.options);
        // The price is followed by a space and the currency string, e.g. a price of 12000 is shown
        // as "12000 " plus the currency text.
        holder.txtRelativeProductPrice.setText(itemRelativeProduct.get(position).getPrice() + " " + activity.getString(R.string.currency));
        if (itemRelativeProduct.get(position).isHasColor()) {
            holder.imgRelativeProductColor.setVisibility(View.VISIBLE);
        } else {
            holder.imgRelativeProductColor.setVisibility(View.GONE);
        }
        if (itemRelativeProduct.get(position).isHasSize()) {
            holder.imgRelativeProductSize.setVisibility(View.VISIBLE);
        } else {
            holder.imgRelativeProductSize.setVisibility(View.GONE);
        }
        int BadgeID = itemRelativeProduct.get(position).getBadgeID();
        // The ribbon is made visible first because a reused holder may come from a card with badge
        // 0 that hid it. Case 0 hides it again. Any other ID with no case, such as 5, leaves the
        // tint and text from the holder's previous bind.
        holder.lntProductListsRibbon.setVisibility(View.VISIBLE);
        switch (BadgeID) {
            case 1:
                // Badge 1 uses the success tint with the available text, 2 the warning tint with
                // coming soon, 3 info with new, 4 danger with not available, and 6 danger with
                // stopped.
                ViewCompat.setBackgroundTintList(holder.lntProductListsRibbon, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Success)));
                holder.txtProductListsRibbon.setText(activity.getString(R.string.product_is_available));
                break;
            case 2:
                ViewCompat.setBackgroundTintList(holder.lntProductListsRibbon, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Warning)));
                holder.txtProductListsRibbon.setText(activity.getString(R.string.product_coming_soon));
                break;
            case 4:
                ViewCompat.setBackgroundTintList(holder.lntProductListsRibbon, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Danger)));
                holder.txtProductListsRibbon.setText(activity.getString(R.string.product_not_available));
                break;
            case 3:
                ViewCompat.setBackgroundTintList(holder.lntProductListsRibbon, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Info)));
                holder.txtProductListsRibbon.setText(activity.getString(R.string.product_is_new));
                break;
            case 0:
                holder.lntProductListsRibbon.setVisibility(View.GONE);
                break;
            case 6:
                ViewCompat.setBackgroundTintList(holder.lntProductListsRibbon, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Danger)));
                holder.txtProductListsRibbon.setText(activity.getString(R.string.product_stopped));
                break;
            default:
                break;
        }
        holder.txtRelativeProductTitle.setText("" + itemRelativeProduct.get(position).getTitle());
        // Click listeners are replaced on every bind and capture this bind's position, so a tap
        // always refers to the product now shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActivityProductDetail.class);
                // The flag starts the detail activity as a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The detail screen reads these three extras by the keys G.ID, G.TITLE and
                // "BadgeID".
                intent.putExtra(G.ID, itemRelativeProduct.get(position).getID());
                intent.putExtra(G.TITLE, itemRelativeProduct.get(position).getTitle());
                intent.putExtra("BadgeID", itemRelativeProduct.get(position).getBadgeID());
                activity.startActivity(intent);
            }
        });
        holder.imgRelativeProductColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityEnhance.showSnackBar(activity.getString(R.string.toast_color), G.SHORTTIME);

            }
        });
        holder.imgRelativeProductSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityEnhance.showSnackBar(activity.getString(R.string.toast_size), G.SHORTTIME);
            }
        });
    }

    /**
     * Slides a card in only when its position is beyond every card animated before, so cards are
     * not animated again when the user scrolls back.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            animator.slideInFromRight(viewToAnimate);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows an error toast and yields no cards instead of throwing.
        if (itemRelativeProduct == null) {
            G.mToast("خطا در دریافت اطلاعات!", G.SHORTTIME);
            return 0;
        }
        return itemRelativeProduct.size();
    }


    /**
     * Shifts by one for a header at position 0 (see isPositionHeader), e.g. position 1 maps to
     * model 0.
     */
    private StructureProductList getItem(int position) {
        return itemRelativeProduct.get(position - 1);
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

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Looks up the card's child views once when the holder is created, so binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgRelativeProductColor;
        private final ImageView imgRelativeProductSize;
        private final LinearLayout lntProductListsRibbon;
        private final TextView txtProductListsRibbon;
        private final TextView txtRelativeProductPrice;
        private final ImageView imgRelativeProduct;
        private final TextView txtRelativeProductTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            imgRelativeProductColor = (ImageView) itemView.findViewById(R.id.img_relative_product_color);
            imgRelativeProductSize = (ImageView) itemView.findViewById(R.id.img_relative_product_size);
            imgRelativeProduct = (ImageView) itemView.findViewById(R.id.img_relative_product);
            txtRelativeProductTitle = (TextView) itemView.findViewById(R.id.txt_relative_product_title);
            txtRelativeProductPrice = (TextView) itemView.findViewById(R.id.txt_relative_product_price);
            txtProductListsRibbon = (TextView) itemView.findViewById(R.id.txt_product_lists_ribbon);
            lntProductListsRibbon = (LinearLayout) itemView.findViewById(R.id.ln_product_lists_ribbon);
        }
    }

}
