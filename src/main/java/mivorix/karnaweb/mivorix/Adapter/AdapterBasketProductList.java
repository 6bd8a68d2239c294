/*
 * Binds basket order rows into a RecyclerView, each showing title, code, unit and total price and
 * an image, plus either a quantity spinner with a swipe-to-reveal delete action or, in read-only
 * mode, a plain count. Picking a new quantity sends a Basket_UpdateCount request and passes the
 * invoice totals parsed from the reply to the UpdateInvoice listener through G.handler. The delete
 * action sends the same count query with 0 to Basket_Remove and, when the reply parses, recreates
 * the current activity. A static deleting flag is set before the remove request and cleared when
 * its reply is handled, and row taps and spinner changes are ignored while it is set. Taps on the
 * title, code or image open the product detail screen, and the info area opens a description
 * dialog.
 */
package mivorix.karnaweb.mivorix.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.dialogplus.DialogPlus;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;
import mivorix.karnaweb.mivorix.BllActivity.ActivityProductDetail;
import mivorix.karnaweb.mivorix.Controler.WebRequestCore;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureBasketProductList;
import mivorix.karnaweb.mivorix.Structure.StructureOrderList;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Declared with the raw RecyclerView.Adapter type, so onBindViewHolder casts each holder to the
 * private ViewHolder created by onCreateViewHolder.
 */
public class AdapterBasketProductList extends RecyclerView.Adapter {

    /**
     * Receives invoice totals read from a server reply; calls are posted to G.handler, and after a
     * JSON parse failure the object holds only the fields set before the failing key.
     */
    public interface UpdateInvoice {
        void UpdateInvoice(StructureBasketProductList structureBasketProductList);
    }

    /**
     * Dereferenced without a null check whenever a reply is handled, so a null listener fails at
     * that point.
     */
    UpdateInvoice listenerUpdateInvoice;
    // Blocks user interaction with the list while a remove request is running
    private static boolean deleting;
    Activity activity;
    /**
     * Holds the list passed to the constructor, not a copy, so updateSwap also clears and refills
     * the caller's list.
     */
    private ArrayList<StructureOrderList> itemBasketProductLists = new ArrayList<>();
    /**
     * Keeps each swipe layout's open or closed state under its position string, so a swiped row
     * stays open across recycling and can be saved into a Bundle.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    private LayoutInflater mInflater;
    /**
     * This field is shared by all rows, not kept per holder. Each bind sets it to the spinner index
     * of the row's count, or to the last entry when the count matches none.
     */
    int SPItemPos = 1;
    /**
     * On each editable bind this is read from G.CanProductDeletTargetShow(), so whether the delete
     * prompt appears depends on G's answer at that moment.
     */
    boolean canShowTarget = true;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Fixed for the adapter's lifetime, so the visibility and drag-lock changes made for read-only
     * rows never need to be reverted.
     */
    boolean readOnly;

    /**
     * Also initializes the shared ImageLoader singleton with a default configuration built from
     * G.context before any row loads an image.
     */
    public AdapterBasketProductList(Activity activity, ArrayList<StructureOrderList> temList, boolean ReadOnly, UpdateInvoice listener) {
        this.activity = activity;
        this.readOnly = ReadOnly;

        this.listenerUpdateInvoice = listener;
        itemBasketProductLists = temList;

        mInflater = LayoutInflater.from(activity);

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));

        canShowTarget = true;
    }


    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView attaches the row itself while still
        // taking layout params from the parent.
        View v = mInflater.inflate(R.layout.item_swipe_recyclerview, parent, false);
        return (new ViewHolder(v));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // A null list or an out-of-range position skips the bind entirely, leaving a recycled
        // holder with its previous content and listeners.
        if (itemBasketProductLists != null) {
            if (position >= 0 && position < itemBasketProductLists.size()) {

                if (!readOnly) {
                    // Swipe state is tracked only for editable lists; read-only rows are locked
                    // against dragging in bind.
                    binderHelper.bind(viewHolder.swipeLayout, position + "");
                }

                viewHolder.bind(position);
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, matching the guard in onBindViewHolder.
        return itemBasketProductLists == null ? 0 : itemBasketProductLists.size();
    }

    /**
     * Call from the activity's onSaveInstanceState to keep which rows are swiped open;
     * restoreStates gives that Bundle back after re-creation.
     */
    public void saveStates(Bundle outState) {
        binderHelper.saveStates(outState);
    }

    public void restoreStates(Bundle inState) {
        binderHelper.restoreStates(inState);
    }


    /**
     * Replaces the contents in place and redraws every row; the argument must be a different list
     * object, because clear runs first and would empty it before addAll.
     */
    public void updateSwap(ArrayList<StructureOrderList> structureOrderListArrayList) {
        itemBasketProductLists.clear();
        itemBasketProductLists.addAll(structureOrderListArrayList);
        notifyDataSetChanged();
    }


    /**
     * Finds its views once; the spinner entries, spinner adapter and prompt typeface are rebuilt
     * on every bind, so a recycled holder never keeps the previous row's range.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private SwipeRevealLayout swipeLayout;
        private View deleteLayout;
        private TextView txtTitle;
        private TextView txtCode;
        private TextView txtPrice;
        private TextView txtCount;
        private TextView txtAllPrice;
        private Spinner spCount;
        private ImageView imgProductBasket;
        LinearLayout lnProductBasketInfo;
        Typeface typeface;
        String[] MaxQty;
        ArrayAdapter<String> adapterCount;
        AVLoadingIndicatorView avi;

        public ViewHolder(View itemView) {
            super(itemView);


            avi = itemView.findViewById(R.id.avi);

            swipeLayout = itemView.findViewById(R.id.swipe_layout);

            deleteLayout = itemView.findViewById(R.id.delete_layout);

            txtTitle = itemView.findViewById(R.id.txt_product_basket_title);
            txtCode = itemView.findViewById(R.id.txt_product_basket_code);
            txtPrice = itemView.findViewById(R.id.txt_product_basket_price);
            txtCount = itemView.findViewById(R.id.txt_product_basket_count);
            txtAllPrice = itemView.findViewById(R.id.txt_product_basket_all_price);
            spCount = itemView.findViewById(R.id.sp_product_basket);
            imgProductBasket = itemView.findViewById(R.id.img_product_basket);
            lnProductBasketInfo = itemView.findViewById(R.id.ln_product_basket_info);

        }

        /**
         * Each listener captures the position at bind time and reads the list at that index when
         * tapped, so the list must not change without notifying the adapter or taps act on
         * whatever row now sits there.
         */
        public void bind(final int position) {

            // The delete action removes the row by sending a count of 0 for its ID; taps are
            // ignored while another remove is running, and the loading indicator is shown before
            // the request starts.
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!deleting) {
                            avi.setVisibility(View.VISIBLE);
                            String Query = ActivityEnhance.getQueryMapBasketUpdateCount(itemBasketProductLists.get(position).getID(), 0);
                            removeBasketProduct(Query, position, avi);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            txtTitle.setText(itemBasketProductLists.get(position).getTitle());
            // Concatenation with an empty string turns the code into text, since setText with a
            // bare int would be read as a resource ID.
            txtCode.setText("" + itemBasketProductLists.get(position).getCode());
            // Prices are shown exactly as the structure returns them, followed by the localized
            // currency label.
            txtPrice.setText(itemBasketProductLists.get(position).getPrice_Unit() + " " + activity.getString(R.string.currency));
            txtAllPrice.setText(itemBasketProductLists.get(position).getPrice_Sum() + " " + activity.getString(R.string.currency));
            // The image is loaded asynchronously by URL with the shared G.options, replacing
            // whatever a recycled holder was showing.
            imageLoader.displayImage(itemBasketProductLists.get(position).getImage(), imgProductBasket, G.options);

            if (!readOnly) {
                // Spinner entries 1..MaxQty; remember the index matching the current count
                MaxQty = new String[itemBasketProductLists.get(position).getMaxQty()];
                // For example, getMaxQty 5 with count 3 gives entries "1" to "5" and SPItemPos 2,
                // and a count of 7 gives SPItemPos 4. A max of 0 gives an empty spinner.
                SPItemPos = MaxQty.length - 1;
                // Each entry text is the 1-based count, and onItemSelected later parses it back
                // rather than using the index.
                for (int i = 0; i < itemBasketProductLists.get(position).getMaxQty(); i++) {
                    MaxQty[i] = "" + (i + 1);

                    if ((i + 1) == itemBasketProductLists.get(position).getCount())
                        SPItemPos = i;
                }

                // A fresh adapter per bind, because the maximum quantity differs from row to row.
                adapterCount = new ArrayAdapter<String>(activity, R.layout.spinner_text, MaxQty);
                adapterCount.setDropDownViewResource(R.layout.simple_spinner_dropdown);
                spCount.setAdapter(adapterCount);


                // Taken from G each time, so the local false set below does not by itself stop the
                // prompt on the next bind.
                canShowTarget = G.CanProductDeletTargetShow();

                if (canShowTarget) {
                    // The typeface is loaded from the current activity's assets each time the
                    // prompt is shown.
                    typeface = Typeface.createFromAsset(G.currentActivity.getAssets(), "font/iran_sans_mobile.ttf");

                    canShowTarget = false;
                    // Points a one-time style tap-target prompt at this row's delete area with
                    // right-aligned text; both hide callbacks are empty, so dismissing it has no
                    // further effect.
                    new MaterialTapTargetPrompt.Builder(activity).setTarget(deleteLayout).setPrimaryText("حذف محصول").setSecondaryText(activity.getString(R.string.delet_tooltip)).setBackgroundColour(ContextCompat.getColor(G.currentActivity, R.color.colorPrimary)).setPrimaryTextGravity(Gravity.RIGHT)
                            .setSecondaryTextGravity(Gravity.RIGHT).setAnimationInterpolator(new FastOutSlowInInterpolator()).setMaxTextWidth(R.dimen.tap_target_menu_max_width)
                            .setPrimaryTextTypeface(typeface).setSecondaryTextTypeface(typeface).setOnHidePromptListener(new MaterialTapTargetPrompt.OnHidePromptListener() {
                        @Override
                        public void onHidePrompt(MotionEvent event, boolean tappedTarget) {

                        }

                        @Override
                        public void onHidePromptComplete() {

                        }
                    }).show();

                }
            } else {
                // Read-only rows cannot be swiped, so the delete area stays hidden, and the count
                // is shown as fixed text in place of the spinner.
                swipeLayout.setLockDrag(true);
                txtCount.setText("" + itemBasketProductLists.get(position).getCount());
                txtCount.setVisibility(View.VISIBLE);
                spCount.setVisibility(View.GONE);
            }

            // Shows the row's info text as HTML in a dialog, unless a remove is in progress.
            lnProductBasketInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!deleting) {
                        try {
                            showDialog(itemBasketProductLists.get(position).getInfo(), R.drawable.ic_information);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // The image, code and title all open the same detail screen for this row.
            imgProductBasket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!deleting) {
                        try {
                            gotoActivityDetail(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            txtCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!deleting) {
                        try {
                            gotoActivityDetail(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            txtTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!deleting) {
                        try {
                            gotoActivityDetail(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // The selection comes from SPItemPos computed earlier in this same bind; when the
            // count exceeds the maximum, for example 7 with a maximum of 5, the preselected "5"
            // differs from 7, so the selection callback sets the count to 5 and sends an update.
            spCount.setSelection(SPItemPos);
            spCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {

                    if (!deleting) {
                        try {

                            // Comparing with the stored count makes the callback for the
                            // preselected entry send nothing, so only a real change reaches the
                            // server.
                            if (Integer.parseInt(spCount.getSelectedItem().toString()) != itemBasketProductLists.get(position).getCount()) {
                                // The local count is set before the request, so it keeps the new
                                // value even if the request fails.
                                itemBasketProductLists.get(position).setCount(Integer.parseInt(spCount.getSelectedItem().toString()));
                                String Query = ActivityEnhance.getQueryMapBasketUpdateCount(itemBasketProductLists.get(position).getID(), Integer.parseInt(spCount.getSelectedItem().toString()));
                                updateBasketProductCount(Query);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }


    /**
     * Builds a non-cancelable DialogPlus and stores it in the static ActivityEnhance.dialog;
     * G.canback stays false until the close button dismisses it.
     */
    private void showDialog(String des, int icon) {

        G.canback = false;
        ActivityEnhance.dialog = DialogPlus.newDialog(activity).setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.item_product_detail_description)).setHeader(R.layout.header).setGravity(Gravity.CENTER).setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setCancelable(false).create();
        View headerView = ActivityEnhance.dialog.getHeaderView();
        TextView txtTitle = (TextView) headerView.findViewById(R.id.txt_dialog_title);
        ImageView imageView = headerView.findViewById(R.id.img_heder);
        txtTitle.setText("سایر مشخصات");
        imageView.setImageResource(icon);

        View holderView = ActivityEnhance.dialog.getHolderView();
        TextView textViewDescription = (TextView) holderView.findViewById(R.id.txt_description_detail);
        Button btnClose = (Button) holderView.findViewById(R.id.btn_description_detail_close);
        textViewDescription.setVisibility(View.VISIBLE);
        // The description is parsed as HTML, so markup in the info text is rendered as styled
        // text.
        textViewDescription.setText(Html.fromHtml(des), TextView.BufferType.SPANNABLE);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityEnhance.dialog.dismiss();
                G.canback = true;
            }
        });

        ActivityEnhance.dialog.show();

    }


    /**
     * Passes the product ID, title, badge ID and list position to ActivityProductDetail as extras,
     * reading the list at the given index.
     */
    public void gotoActivityDetail(final int position) {
        Intent intent = new Intent(activity, ActivityProductDetail.class);
        intent.putExtra(G.ID, itemBasketProductLists.get(position).getProductID());
        intent.putExtra(G.TITLE, itemBasketProductLists.get(position).getTitle());
        intent.putExtra("BadgeID", itemBasketProductLists.get(position).getBadgeID());
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }


    /**
     * Runs the count update without touching the deleting flag; the reply's totals are parsed into
     * a structure and the listener is always called through G.handler, with a confirmation
     * snackbar only when parsing succeeds.
     */
    public void updateBasketProductCount(final String Query) {
        Log.i("", Query);
        new WebRequestCore(G.POST, "Basket_UpdateCount", Query, new WebRequestCore.OnResponse() {

            @Override
            public void onResponse(String RetroResult) {
                // Created before the try so the catch branch can still pass the partly filled
                // totals to the listener.
                final StructureBasketProductList structureBasketProductList = new StructureBasketProductList();
                try {

                    JSONObject responsObj = new JSONObject(RetroResult);
                    Log.i("LOG", "SearchResult= " + responsObj);

                    structureBasketProductList.setInvoiceID(responsObj.getInt("InvoiceID"));
                    structureBasketProductList.setSum_1_Products(responsObj.getString("Sum_1_Products"));
                    structureBasketProductList.setSum_2_Discount(responsObj.getString("Sum_2_Discount"));
                    structureBasketProductList.setSum_3_AfterDiscount(responsObj.getString("Sum_3_AfterDiscount"));
                    structureBasketProductList.setSum_4_Weight(responsObj.getString("Sum_4_Weight"));
                    structureBasketProductList.setSum_5_Post(responsObj.getString("Sum_5_Post"));
                    structureBasketProductList.setSum_6_Payment(responsObj.getString("Sum_6_Payment"));

                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {

                            listenerUpdateInvoice.UpdateInvoice(structureBasketProductList);
                            ActivityEnhance.showSnackBar("تعداد محصول مورد نظر به روز رسانی شد.", G.SHORTTIME);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listenerUpdateInvoice.UpdateInvoice(structureBasketProductList);
                        }
                    });
                }
            }

        }).RequestToServer();
    }


    /**
     * Sets deleting before sending the request, so taps on every row are ignored until the reply
     * is handled; all reply handling is posted to G.handler because it touches views.
     */
    public void removeBasketProduct(final String Query, final int position, final AVLoadingIndicatorView avi) {
        Log.i("", Query);
        deleting = true;
        new WebRequestCore(G.POST, "Basket_Remove", Query, new WebRequestCore.OnResponse() {

            @Override
            public void onResponse(final String RetroResult) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        final StructureBasketProductList structureBasketProductList = new StructureBasketProductList();
                        try {

                            JSONObject responsObj = new JSONObject(RetroResult);
                            Log.i("LOG", "SearchResult= " + responsObj);

                            structureBasketProductList.setInvoiceID(responsObj.getInt("InvoiceID"));
                            structureBasketProductList.setSum_1_Products(responsObj.getString("Sum_1_Products"));
                            structureBasketProductList.setSum_2_Discount(responsObj.getString("Sum_2_Discount"));
                            structureBasketProductList.setSum_3_AfterDiscount(responsObj.getString("Sum_3_AfterDiscount"));
                            structureBasketProductList.setSum_4_Weight(responsObj.getString("Sum_4_Weight"));
                            structureBasketProductList.setSum_5_Post(responsObj.getString("Sum_5_Post"));
                            structureBasketProductList.setSum_6_Payment(responsObj.getString("Sum_6_Payment"));
                            // On success the row is not removed from the list here; the activity
                            // recreation below rebuilds the screen from the server's basket.
                            G.mToast("محصول مورد نظر با موفقیت حذف شد.", G.LONGTIME);

                            deleting = false;
                            avi.setVisibility(View.GONE);

                            try {
                                // Recreation runs after the flag is cleared and the indicator
                                // hidden, and a failure here is only logged.
                                G.currentActivity.recreate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // When the reply cannot be parsed, a second post clears the flag,
                            // hides the indicator and passes the partial totals to the listener,
                            // without recreating the activity.
                            G.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    avi.setVisibility(View.GONE);
                                    deleting = false;
                                    listenerUpdateInvoice.UpdateInvoice(structureBasketProductList);
                                }
                            });
                        }
                    }
                });
            }

        }).RequestToServer();
    }


}
