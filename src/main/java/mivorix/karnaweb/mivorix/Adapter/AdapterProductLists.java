/*
 * Binds a list of product records to RecyclerView rows, showing each product's image, its price
 * with the currency, its title, color and size markers, and a ribbon picked by badge number.
 * Tapping a row opens the product detail screen and expects a result back, and the two marker
 * icons show snack bars. The adapter keeps the caller's list object and changes it in place in
 * swap, updateSwap and removeAt, each followed by a change notification. A flag toggled by
 * UpdateLayout chooses between two row layouts whenever a holder is created, and removing the last
 * row finishes the hosting activity.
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

public class AdapterProductLists extends RecyclerView.Adapter<AdapterProductLists.ViewHolder> {

    /**
     * Set to the constructor's argument, so it is the caller's own list object and edits made here
     * show up there too.
     */
    private ArrayList<StructureProductList> itemProductLists = new ArrayList<>();
    final Animator animator = new Animator(G.currentActivity);
    /**
     * Used for string and color resources, for starting the detail screen and for finishing the
     * screen when the list empties.
     */
    private Activity activity;
    ImageLoader imageLoader;
    private int lastPosition = -1;
    private int layout = R.layout.item_product_list;
    /**
     * True inflates item_product_list and false inflates item_product_list2; it is read only in
     * onCreateViewHolder.
     */
    boolean styleLayout = true;

    public AdapterProductLists(ArrayList<StructureProductList> items, Activity activity) {
        this.itemProductLists = items;
        this.activity = activity;
        // Initializes the shared image loader singleton with the default configuration built from
        // G.context on every construction, then keeps a handle to it for binding.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(G.context));
        imageLoader = ImageLoader.getInstance();
    }


    /**
     * The flag is read only when a new holder is created, so a toggle affects rows inflated
     * afterward and not holders already created.
     */
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = null;
        if (styleLayout) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_list, null);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_list2, null);
        }

        return new ViewHolder(v);
    }

    /**
     * Every view state is set explicitly in both directions, because a recycled holder still shows
     * whatever its previous row left behind.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        Log.i("position==", "" + position);

        imageLoader.displayImage(itemProductLists.get(position).getImage_Small(), holder.imgProductLists , G.options);
        // The price and the currency string are joined with a single space, for example 1200
        // becomes "1200 " followed by the currency text.
        holder.txtProductListsPrice.setText(itemProductLists.get(position).getPrice()+ " " + activity.getString(R.string.currency));


        if(itemProductLists.get(position).isHasColor()){
            holder.imgProductListsColor.setVisibility(View.VISIBLE);
        }else{
            holder.imgProductListsColor.setVisibility(View.GONE);
        }


        if(itemProductLists.get(position).isHasSize()){
            holder.imgProductListsSize.setVisibility(View.VISIBLE);
        }else{
            holder.imgProductListsSize.setVisibility(View.GONE);
        }


        int badgeID = itemProductLists.get(position).getBadgeID();

        // Visibility is restored here first, so a holder whose ribbon was hidden by badge 0 shows
        // it again for a row with badge 1 to 4 or 6.
        holder.lntProductListsRibbon.setVisibility(View.VISIBLE);

        // Other badge values keep the ribbon visible as it was last bound
        switch (badgeID) {

            // Each known badge sets a tint color and a label, for example badge 2 gives the
            // warning color with the coming-soon text, and badges 4 and 6 share the danger color.
            case 1:
                ViewCompat.setBackgroundTintList(holder.lntProductListsRibbon, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Success)));
                holder.txtProductListsRibbon.setText(activity.getString(R.string.product_is_available));
                break;
            case 2:
                ViewCompat.setBackgroundTintList(holder.lntProductListsRibbon, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Warning)));
                holder.txtProductListsRibbon.setText(activity.getString(R.string.product_coming_soon));
                break;
            case 3:
                ViewCompat.setBackgroundTintList(holder.lntProductListsRibbon, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Info)));
                holder.txtProductListsRibbon.setText(activity.getString(R.string.product_is_new));
                break;
            case 4:
                ViewCompat.setBackgroundTintList(holder.lntProductListsRibbon, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Danger)));
                holder.txtProductListsRibbon.setText(activity.getString(R.string.product_not_available));
                break;
            case 6:
                ViewCompat.setBackgroundTintList(holder.lntProductListsRibbon, ColorStateList.valueOf(activity.getResources().getColor(R.color.color_BS_Danger)));
                holder.txtProductListsRibbon.setText(activity.getString(R.string.product_stopped));
                break;
            // Badge 0 is the only value that hides the ribbon.
            case 0:
                holder.lntProductListsRibbon.setVisibility(View.GONE);
                break;
        }


        holder.txtProductListsTitle.setText(itemProductLists.get(position).getTitle() + "");


        // The listener keeps the position this bind received, and the intent carries the product
        // ID, title, badge and that position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, ActivityProductDetail.class);

                intent.putExtra(G.ID, itemProductLists.get(position).getID());
                intent.putExtra(G.TITLE, itemProductLists.get(position).getTitle());
                intent.putExtra("BadgeID", itemProductLists.get(position).getBadgeID());

                intent.putExtra("position", position);

                // Request code 1 sends the detail screen's result back to the hosting activity's
                // onActivityResult.
                activity.startActivityForResult(intent, 1);

            }
        });

        // Both marker icons only show a short snack bar with the matching message and do not open
        // anything.
        holder.imgProductListsColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityEnhance.showSnackBar(activity.getString(R.string.toast_color), G.SHORTTIME);
            }
        });
        holder.imgProductListsSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityEnhance.showSnackBar(activity.getString(R.string.toast_size), G.SHORTTIME);
            }
        });
    }

    private void setAnimation(View viewToAnimate, int position) {

        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            animator.slideInFromRight(viewToAnimate);
            lastPosition = position;
        }
    }

    /**
     * A null list shows a short error toast and reports zero rows instead of failing.
     */
    @Override
    public int getItemCount() {
        if (itemProductLists == null) {
            G.mToast("خطا در دریافت اطلاعات!", G.SHORTTIME);
            return 0;
        } else {
            return itemProductLists.size();
        }
    }

    private StructureProductList getItem(int position) {
        return itemProductLists.get(position - 1);
    }



    /**
     * Removes one row and keeps the rest consistent, for example removing index 2 from 5 items
     * leaves 4 and rebinds from index 2 on.
     */
    public void removeAt(int position) {

        itemProductLists.remove(position);
        notifyItemRemoved(position);
        // Rebinding the rows after the removed one makes their click listeners capture their new,
        // shifted positions.
        notifyItemRangeChanged(position, itemProductLists.size());

        // When the removal empties the list, the hosting activity is finished and a long toast is
        // shown.
        if (itemProductLists.size() < 1) {
            activity.finish();
            G.mToast("کالای مورد نظر از لیست علاقه مندی ها حذف گردید.", G.LONGTIME);
        }
    }

    /**
     * Replaces all contents in place: because the list is shared with the caller, the clear and
     * addAll change that same object.
     */
    public void swap(ArrayList<StructureProductList> data) {

        itemProductLists.clear();
        itemProductLists.addAll(data);
        notifyDataSetChanged();
        // Resets the shared G.isEndData flag on a full replace, which updateSwap does not do.
        G.isEndData = false;
    }

    /**
     * Appends a page of items and rebinds every row.
     */
    public void updateSwap(ArrayList<StructureProductList> data) {

        itemProductLists.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per inflation so binding does not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imgProductListsColor;
        private final ImageView imgProductListsSize;
        private final ImageView imgProductLists;
        private final TextView txtProductListsTitle;
        private final TextView txtProductListsPrice;
        private final TextView txtProductListsRibbon;

        private final LinearLayout lntProductListsRibbon;

        public ViewHolder(View v) {
            super(v);

            // Both item layouts need all of these IDs, because findViewById gives null for a
            // missing one and binding would then fail.
            imgProductListsColor = (ImageView) v.findViewById(R.id.img_product_lists_color);
            imgProductListsSize = (ImageView) v.findViewById(R.id.img_product_lists_size);
            imgProductLists = (ImageView) v.findViewById(R.id.img_product_lists);
            txtProductListsTitle = (TextView) v.findViewById(R.id.txt_product_list_title);
            txtProductListsPrice = (TextView) v.findViewById(R.id.txt_product_lists_price);
            txtProductListsRibbon = (TextView) v.findViewById(R.id.txt_product_lists_ribbon);

            lntProductListsRibbon = (LinearLayout) v.findViewById(R.id.ln_product_lists_ribbon);
        }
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
     * Returns the live list rather than a copy, so changes the caller makes need a notification to
     * appear on screen.
     */
    public ArrayList<StructureProductList> getSrtucture(){
        return  itemProductLists;
    }

    /**
     * Only flips the layout flag and logs it, and the caller must then make the list create new
     * holders for the other layout to appear.
     */
    public void UpdateLayout(){
        styleLayout = !styleLayout;
        Log.i("styleLayout= " , "" +styleLayout);
    }
}
