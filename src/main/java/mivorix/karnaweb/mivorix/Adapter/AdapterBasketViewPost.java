/*
 * Shows a list of post types in a RecyclerView and lets the user choose one, marking the chosen
 * row with a selected border. Each bind fills the row's title, price with currency, HTML
 * description and image. A row whose model is flagged selected is treated as the current choice.
 * Choosing a row, by a click or by a flagged bind, writes its price into a TextView owned by the
 * caller and sends the post type ID to the server through WebRequestCore. The adapter remembers
 * the last highlighted row view and its position so the next click can reset that row's border,
 * and checkTypeSelect reports whether any choice has been made.
 */
package mivorix.karnaweb.mivorix.Adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;
import mivorix.karnaweb.mivorix.Controler.WebRequestCore;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructurePostType;

public class AdapterBasketViewPost extends RecyclerView.Adapter {

    /**
     * Refers to the caller's list itself, not a copy, so setSelected calls on its items and
     * updateSwap's clear and addAll also change the caller's list.
     */
    private ArrayList<StructurePostType> itemBasketViewPost = new ArrayList<>();
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    Activity activity;
    private LayoutInflater mInflater;
    int SPItemPos = 1;
    /**
     * Row layout highlighted last, paired with lastLinearSelectPos. While that position is -1,
     * nothing has been highlighted, so the click handler skips resetting this view.
     */
    LinearLayout lastLinearSelect;
    DisplayImageOptions options;
    /**
     * Set to true on the first selection and never set back to false in this class;
     * checkTypeSelect returns it.
     */
    private boolean TypeSelected = false;
    int lastLinearSelectPos = -1;
    ImageLoader imageLoader;
    /**
     * Price view outside the list, supplied by the caller, that shows the price of the chosen post
     * type.
     */
    TextView textPostPrice;

    public AdapterBasketViewPost(Activity act, ArrayList<StructurePostType> data, TextView textPrice) {

        this.activity = act;
        this.itemBasketViewPost = data;
        textPostPrice = textPrice;
        mInflater = LayoutInflater.from(act);
        // ImageLoader is a singleton shared with the other adapters, and it is initialised here
        // with the default configuration built from G.context.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params to the row
        // without adding it, because RecyclerView adds rows itself.
        View v = mInflater.inflate(R.layout.item_post_type, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // A position outside the list is skipped, and the recycled row keeps showing its old
        // content.
        if (itemBasketViewPost != null && position >= 0 && position < itemBasketViewPost.size()) {
             viewHolder.bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return itemBasketViewPost == null ? 0 : itemBasketViewPost.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtTitle;
        private TextView txtPrice;
        private TextView txtDescription;
        private LinearLayout lnMain;
        ImageView imgPostType;

        public ViewHolder(View v) {
            super(v);
            lnMain = (LinearLayout) v.findViewById(R.id.ln_main_post_type);
            txtTitle = (TextView) v.findViewById(R.id.txt_post_type_title);
            txtPrice = (TextView) v.findViewById(R.id.txt_post_type_price);
            txtDescription = (TextView) v.findViewById(R.id.txt_post_type_description);
            imgPostType = (ImageView) v.findViewById(R.id.img_post_type);
        }

        /**
         * Fills the row from the item at position and attaches a click listener that captures that
         * position. The listener is replaced on every bind, so it refers to the position most
         * recently bound to this row.
         */
        public void bind(final int position) {

            txtTitle.setText(itemBasketViewPost.get(position).getTitle());
            // Shown as the price string, a space, then the currency resource; for example a price
            // string of 1200 shows as 1200 followed by a space and the currency text.
            txtPrice.setText(itemBasketViewPost.get(position).getPrice_Str() + " " + activity.getString(R.string.currency));
            // The description is parsed as HTML and stored as spannable text so its formatting
            // spans are shown.
            txtDescription.setText(Html.fromHtml(itemBasketViewPost.get(position).getDescription()), TextView.BufferType.SPANNABLE);
            imageLoader.displayImage(itemBasketViewPost.get(position).getImage(), imgPostType, G.options);
            // A row that arrives already selected is handled like a click. It becomes the
            // remembered row, sets the shared price text and sends its ID to the server. This
            // repeats every time the row is bound; a click moves the flag to the clicked row.
            if (itemBasketViewPost.get(position).isSelected()){
                lastLinearSelectPos = position;
                lastLinearSelect = lnMain;
                lnMain.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_select_border));
                TypeSelected = true;
                textPostPrice.setText(itemBasketViewPost.get(position).getPrice_Str() + " " +activity.getString(R.string.currency));
                updateBasketPostType(itemBasketViewPost.get(position).getID());
            }else{
                // Unselected rows are given the plain border explicitly, because a recycled view
                // may still carry the selected border from another item.
                lnMain.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_border));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On the first click lastLinearSelect is still null, and the -1 check keeps it
                    // from being touched.
                    if (lastLinearSelectPos != -1){
                        lastLinearSelect.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_border));
                    }
                    lnMain.setBackground(ContextCompat.getDrawable(activity, R.drawable.rcv_select_border));
                    lastLinearSelectPos = position;
                    lastLinearSelect = lnMain;
                    TypeSelected = true;
                    // The clicked row alone stays flagged, so a later bind shows the user's choice.
                    for (StructurePostType postType : itemBasketViewPost) {
                        postType.setSelected(false);
                    }
                    itemBasketViewPost.get(position).setSelected(true);
                    textPostPrice.setText(itemBasketViewPost.get(position).getPrice_Str() + " " +activity.getString(R.string.currency));
                    updateBasketPostType(itemBasketViewPost.get(position).getID());
                }
            });

        }


    }

    /**
     * Replaces the contents of the held list in place and redraws every row. Selection then comes
     * from the new items' flags, while lastLinearSelectPos and TypeSelected keep their old values.
     */
    public void updateSwap(ArrayList<StructurePostType> data) {
        itemBasketViewPost.clear();
        itemBasketViewPost.addAll(data);
        notifyDataSetChanged();
    }

    public boolean checkTypeSelect(){
        return TypeSelected;
    }

    /**
     * Builds query parameters for the ID through ActivityEnhance and sends a POST named
     * Basket_UpdatePostType. The response is handed to the main thread through G.handler.
     */
    public void updateBasketPostType(int postTypeID){
        String queryParams = ActivityEnhance.getQueryMapBasketUpdatePostType(postTypeID);
        WebRequestCore wrc = new WebRequestCore(G.POST, "Basket_UpdatePostType", queryParams, new WebRequestCore.OnResponse() {
            @Override
            public void onResponse(final String response) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.equals("true")){

                        }
                    }
                });
            }
        });
        wrc.RequestToServer();
    }
}
