/*
 * Fills a RecyclerView with StructureSubProduct rows. For logged-in users, each tick or untick of
 * an in-stock row reports that item's unit price to a PriceListener, so the host can keep a
 * running total. Rows that are out of stock show a state label instead, and optionally a bell that
 * sends a NotifyMe request. Tapping the image fetches a gallery through YaraghService and opens
 * ActivityGallery. Tapping the title or the discount icon opens a DialogPlus held in
 * ActivityEnhance.dialog. Check and spinner state live on the item objects rather than the views,
 * so getIDs, resetAdapter and rebinds of recycled rows all read them from the list.
 */
package mivorix.karnaweb.mivorix.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lguipeng.library.animcheckbox.AnimCheckBox;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.dialogplus.DialogPlus;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;
import mivorix.karnaweb.mivorix.BllActivity.ActivityGallery;
import mivorix.karnaweb.mivorix.BllActivity.ActivityProductDetail;
import mivorix.karnaweb.mivorix.Controler.WebRequestCore;
import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.CustomClass.Animator;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureAddProduct;
import mivorix.karnaweb.mivorix.Structure.StructureDiscount;
import mivorix.karnaweb.mivorix.Structure.StructureGallery;
import mivorix.karnaweb.mivorix.Structure.StructureSubProduct;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class AdapterSubProduct extends RecyclerView.Adapter<AdapterSubProduct.ViewHolder> {

    DiscountListener discountListener;
    private boolean canShowTarget = false;
    /**
     * A single Bundle is reused for every gallery launch; each launch overwrites its
     * "StructureGallery" entry before the bundle is copied into the Intent.
     */
    Bundle bundleObject = new Bundle();
    private ArrayList<StructureSubProduct> itemSubProductes = new ArrayList<>();
    final Animator animator = new Animator(G.currentActivity);
    /**
     * Highest position that setAnimation has animated so far; starting at -1 lets position 0 count
     * as new.
     */
    private int lastPosition = -1;
    private int layout = R.layout.item_sub_product;
    private boolean cancheck = false;
    private boolean isMandatory = false;
    boolean isLogin, haveProductDetail;
    /**
     * Holds the last unit price passed to priceListener, or the sum computed by resetAdapter.
     */
    long price;
    private Activity activity;
    PriceListener priceListener;
    ImageLoader imageLoader;

    /**
     * Keeps the caller's list by reference, so items the caller changes, and the check flags this
     * adapter writes, are seen by both sides.
     */
    public AdapterSubProduct(Activity activity, ArrayList<StructureSubProduct> itemSubProductes, boolean isLogin, boolean isMandatory, boolean haveProductDetail, PriceListener priceListener) {
        this.itemSubProductes = itemSubProductes;
        this.isLogin = isLogin;
        this.haveProductDetail = haveProductDetail;
        this.activity = activity;
        this.priceListener = priceListener;
        imageLoader = ImageLoader.getInstance();
        // Sets up the shared ImageLoader singleton with a default configuration, taken from the
        // application context, before any row calls displayImage.
        imageLoader.init(ImageLoaderConfiguration.createDefault(G.context));
        this.isMandatory = isMandatory;
    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = null;
        ViewHolder viewHolder = null;


        // Inflating with a null root means the item layout's own layout_ attributes are not
        // applied by the RecyclerView parent.
        view = LayoutInflater.from(parent.getContext()).
                inflate(layout, null);
        viewHolder = new ViewHolder(view);


        return viewHolder;


    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        Log.i("position==", position + "");

        // Loads the small image asynchronously into the row with the display options in G.options.
        imageLoader.displayImage(itemSubProductes.get(position).getImage_Small(), viewHolder.imgSubProduct, G.options);

        // The spinner state is restored from the item, so a recycled row shows it only while this
        // item's gallery request is still pending.
        if (itemSubProductes.get(position).isShowAvi()) {
            viewHolder.avi.setVisibility(View.VISIBLE);
        } else {
            viewHolder.avi.setVisibility(View.GONE);
        }

        viewHolder.txtSubProductPrice.setText(itemSubProductes.get(position).getPrice_Str() + " " + activity.getString(R.string.currency));
        viewHolder.txtSubProductCount.setText(itemSubProductes.get(position).getExistingCount() + " عدد");
        viewHolder.txtSubProductTitle.setText(itemSubProductes.get(position).getTitle() + "");
        viewHolder.txtSubProductCode.setText(itemSubProductes.get(position).getCode() + "");

        // Stock-dependent views (state label, bell and checkbox) are set only for logged-in users.
        if (isLogin) {
            // Stock count picks one of three cases: above 0 is selectable, -100 or lower is
            // stopped, and anything from 0 down to -99 is not available. For example, 3 shows the
            // checkbox, -100 shows the stopped label and -5 shows the not-available label.
            if (itemSubProductes.get(position).getExistingCount() > 0) {
                viewHolder.lnProductState.setVisibility(View.GONE);
                viewHolder.sbBell.setVisibility(View.GONE);
                viewHolder.rlChk.setVisibility(View.VISIBLE);
                if (isMandatory) {
                    // mandatory items are checked once and locked so they can't be unchecked
                    if (viewHolder.animChkSubProduct.isEnabled()) {
                        viewHolder.animChkSubProduct.setChecked(true);
                        viewHolder.animChkSubProduct.setEnabled(false);
                        // Adds the locked item's price to the host total as an increase. The
                        // isEnabled gate above makes a later rebind of the same holder skip this
                        // report.
                        price = itemSubProductes.get(position).getPrice_long();
                        priceListener.PriceListener(price, true);
                    }
                } else {
                    // Takes the tick from the item rather than the view, so a recycled holder does
                    // not keep the previous item's state.
                    viewHolder.animChkSubProduct.setChecked(itemSubProductes.get(position).isCheck());
                }
            } else if (itemSubProductes.get(position).getExistingCount() <= -100) {
                // Stopped and not-available rows use the same danger tint and differ only in their
                // label text.
                ViewCompat.setBackgroundTintList(viewHolder.lnProductState, ColorStateList.valueOf(activity.getResources().
                        getColor(R.color.color_BS_Danger)));
                viewHolder.txtProductState.setText(activity.getString(R.string.product_stopped));
                viewHolder.lnProductState.setVisibility(View.VISIBLE);
                viewHolder.rlChk.setVisibility(View.GONE);

            } else {
                ViewCompat.setBackgroundTintList(viewHolder.lnProductState, ColorStateList.valueOf(activity.getResources().
                        getColor(R.color.color_BS_Danger)));
                viewHolder.txtProductState.setText(activity.getString(R.string.product_not_available));
                viewHolder.lnProductState.setVisibility(View.VISIBLE);
                viewHolder.rlChk.setVisibility(View.GONE);
                if (itemSubProductes.get(position).isCanNotify()) {
                    viewHolder.sbBell.setVisibility(View.VISIBLE);
                    if (canShowTarget) {
                        new MaterialTapTargetPrompt.Builder(activity)
                                .setTarget(viewHolder.sbBell)
                                .setPrimaryText("به من اطلاع بده")
                                .setSecondaryText(activity.getString(R.string.bell_tooltip))
                                .setBackgroundColour(activity.getColor(R.color.color_BS_Info))
                                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                                .setMaxTextWidth(R.dimen.tap_target_menu_max_width)
                                .setAutoDismiss(false)
                                .setOnHidePromptListener(new MaterialTapTargetPrompt.OnHidePromptListener() {
                                    @Override
                                    public void onHidePrompt(MotionEvent event, boolean tappedTarget) {
                                        // Any dismissal of the prompt turns the flag off, so later
                                        // binds do not show it again.
                                        canShowTarget = false;
                                    }

                                    @Override
                                    public void onHidePromptComplete() {

                                    }
                                })
                                .show();

                    }

                } else {
                    viewHolder.sbBell.setVisibility(View.GONE);
                }
            }


        }


        // Sends a POST to NotifyMe with this item's ID. Any response hides the bell and clears
        // canNotify, so rebinding the row keeps the bell hidden.
        viewHolder.sbBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebRequestCore webRequest = new WebRequestCore(G.POST, "NotifyMe",
                        ActivityEnhance.getQueryMapInfoWhithId(itemSubProductes.get(position).getID()),
                        new WebRequestCore.OnResponse() {
                            @Override
                            public void onResponse(String response) {
                                // Posts the view and item updates to G.handler, so they run on
                                // that handler's thread instead of the thread the callback arrives
                                // on.
                                G.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        viewHolder.sbBell.setVisibility(View.GONE);
                                        itemSubProductes.get(position).setCanNotify(false);
                                        ActivityEnhance.showSnackBar("در صورت موجود شدن این محصول شما را مطلع خواهیم کرد", G.SHORTTIME);
                                    }
                                });

                            }
                        });

                webRequest.RequestToServer();

            }
        });

        // Writes the new tick back to the item and reports the unit price with isInc matching the
        // new state. For an item priced 1200, ticking sends (1200, true) and unticking sends
        // (1200, false). The price is never multiplied by a quantity.
        viewHolder.animChkSubProduct.setOnCheckedChangeListener(new AnimCheckBox.OnCheckedChangeListener() {
            @Override
            public void onChange(boolean cheked) {
                if (cheked) {
                    itemSubProductes.get(position).setCheck(true);
                    price = itemSubProductes.get(position).getPrice_long();
                    priceListener.PriceListener(price, true);
                } else {
                    itemSubProductes.get(position).setCheck(false);
                    price = itemSubProductes.get(position).getPrice_long();
                    priceListener.PriceListener(price, false);

                }

            }


        });

        // The discount icon appears only when the item has at least one discount tier;
        // getDiscounts must not return null here.
        if (itemSubProductes.get(position).getDiscounts().isEmpty())
            viewHolder.imgSubProductDiscount.setVisibility(View.GONE);
        else
            viewHolder.imgSubProductDiscount.setVisibility(View.VISIBLE);

        viewHolder.imgSubProductDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds an HTML string with one line per discount tier, each ending in a br tag,
                // so two tiers give two lines in the dialog.
                String text = "";
                for (int i = 0; i < itemSubProductes.get(position).getDiscounts().size(); i++) {
                    text += " از " + itemSubProductes.get(position).getDiscounts().get(i).getFrom() +
                            " عدد بیشتر " +
                            itemSubProductes.get(position).getDiscounts().get(i).getPrice() +
                            " " + activity.getString(R.string.currency) + "<br /> ";

                }
                // The title prefix goes in front of the item title in the header; the
                // product-detail button stays hidden for discount dialogs.
                showDialog(text, "تخفیف های ", R.drawable.ic_price_tag, position, false);
            }
        });


        viewHolder.txtSubProductTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String text = itemSubProductes.get(position).getDescription();


                // The description dialog offers the product-detail button only when the adapter
                // was built with haveProductDetail true.
                if (haveProductDetail)
                    showDialog(text, "", R.drawable.ic_information, position, true);
                else
                    showDialog(text, "", R.drawable.ic_information, position, false);
            }
        });

        viewHolder.imgSubProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                itemSubProductes.get(position).setShowAvi(true);
                viewHolder.avi.setVisibility(View.VISIBLE);

                YaraghService.getSubProductGallery(itemSubProductes.get(position).getID(),
                        new YaraghService.OnResponseGallery() {
                            @Override
                            public void OnResponseGallery(final boolean response, final boolean isEmpety, final ArrayList<StructureGallery> structureGalleries) {
                                G.handler.post(new Runnable() {
                                    @Override
                                    public void run() {


                                        itemSubProductes.get(position).setShowAvi(false);
                                        viewHolder.avi.setVisibility(View.GONE);

                                        // A failed response only hides the spinner. A successful
                                        // empty gallery shows a snackbar, and any other result
                                        // opens ActivityGallery with the list and Position 1.
                                        if (response) {
                                            if (isEmpety) {

                                                ActivityEnhance.showSnackBar("برای این محصول گالری ای وجود ندارد!", G.SHORTTIME);

                                            } else {

                                                Intent intent = new Intent(activity, ActivityGallery.class);
                                                bundleObject.putSerializable("StructureGallery", structureGalleries);
                                                intent.putExtras(bundleObject);
                                                intent.putExtra("Position", 1);
                                                activity.startActivity(intent);
                                            }


                                        }
                                    }
                                });
                            }
                        });


            }

        });

    }

    /**
     * Slides in only rows whose position is past the furthest one seen, so scrolling back up does
     * not animate rows again.
     */
    private void setAnimation(View view, int position) {
        if (position > lastPosition) {
            animator.slideInFromRight(view);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {

        // A null list yields zero rows and shows an error toast on every call.
        if (itemSubProductes == null) {
            G.mToast("خطا در دریافت اطلاعات!", G.SHORTTIME);
            return 0;
        }

        return itemSubProductes.size();
    }


    /**
     * Offsets the position by one, so position 1 maps to index 0 of the list.
     */
    private StructureSubProduct getItem(int position) {
        return itemSubProductes.get(position - 1);
    }

    /**
     * Unchecks every checked item, redraws its row, and sums their unit prices into price without
     * calling the listener. For example, checked items of 1000 and 2500 leave price at 3500.
     */
    public void resetAdapter() {

        price = 0;
        for (int i = 0; i < itemSubProductes.size(); i++) {

            if (itemSubProductes.get(i).isCheck()) {
                itemSubProductes.get(i).setCheck(false);
                price += itemSubProductes.get(i).getPrice_long();
                // Rebinds the row so its checkbox reads the cleared flag from the item.
                notifyItemChanged(i);
            }
        }

    }

    /**
     * Returns one StructureAddProduct per checked item, holding only its ID, in list order; if
     * nothing is checked the result is empty.
     */
    public ArrayList<StructureAddProduct> getIDs() {

        ArrayList<StructureAddProduct> list = new ArrayList<>();

        for (int i = 0; i < itemSubProductes.size(); i++) {
            if (itemSubProductes.get(i).isCheck()) {


                StructureAddProduct object = new StructureAddProduct();
                object.setProductID(itemSubProductes.get(i).getID());

                list.add(object);

            }

        }

        return list;


    }

    /**
     * Builds a non-cancelable DialogPlus and stores it in ActivityEnhance.dialog. G.canback stays
     * false until one of the two buttons dismisses the dialog and sets it back to true. The header
     * shows prefixTitle joined to the item title, and the body renders text as HTML.
     */
    private void showDialog(String text, String prefixTitle, int drawableIcon, final int position, boolean showBtnMore) {


        G.canback = false;

        ActivityEnhance.dialog = DialogPlus.newDialog(G.currentActivity).
                setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.item_product_detail_description)).
                setHeader(R.layout.header).
                setGravity(Gravity.CENTER).
                setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).
                setCancelable(false).
                create();

        View vheader = ActivityEnhance.dialog.getHeaderView();

        TextView textViewDialogTitle = (TextView) vheader.findViewById(R.id.txt_dialog_title);

        ImageView imgViewHeader = (ImageView) vheader.findViewById(R.id.img_heder);

        textViewDialogTitle.setText(prefixTitle + itemSubProductes.get(position).getTitle());
        imgViewHeader.setImageResource(drawableIcon);

        View holderView = ActivityEnhance.dialog.getHolderView();

        TextView textViewDescription = (TextView) holderView.findViewById(R.id.txt_description_detail);
        textViewDescription.setVisibility(View.VISIBLE);

        Button btnDescClose = (Button) holderView.findViewById(R.id.btn_description_detail_close);

        Button btnProductDetail = (Button) holderView.findViewById(R.id.btn_product_detail);

        textViewDescription.setGravity(4);
        textViewDescription.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        textViewDescription.setPadding(15, 15, 15, 15);

        ActivityEnhance.setHtmlText(textViewDescription, text, G.currentActivity);

        // The detail button is only ever made visible here, so when showBtnMore is false it keeps
        // the visibility set in the layout.
        if (showBtnMore)
            btnProductDetail.setVisibility(View.VISIBLE);

        btnDescClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityEnhance.dialog.dismiss();
                G.canback = true;
            }
        });
        // Opens ActivityProductDetail from G.currentActivity with the item's ID and title, then
        // closes the dialog and re-enables back navigation.
        btnProductDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ActivityProductDetail.class);
                intent.putExtra(G.ID, itemSubProductes.get(position).getID());
                intent.putExtra(G.TITLE, itemSubProductes.get(position).getTitle());
                G.currentActivity.startActivity(intent);
                ActivityEnhance.dialog.dismiss();
                G.canback = true;
            }
        });
        ActivityEnhance.dialog.show();
    }

    /**
     * Implemented by the host to add a unit price to its total (isInc true) or subtract it (isInc
     * false).
     */
    public interface PriceListener {
        public void PriceListener(long price, boolean isInc);
    }

    public interface DiscountListener {
        public void PriceListener(long price, boolean isInc);
    }


    /**
     * Looks up each row's views once, when the row is inflated, so onBindViewHolder can use them
     * without further findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgSubProduct;
        private final ImageView imgSubProductDiscount;
        private final TextView txtSubProductTitle;
        private final TextView txtSubProductPrice;
        private final TextView txtSubProductCount;
        private final TextView txtProductState;
        private final TextView txtSubProductCode;
        AnimCheckBox animChkSubProduct;
        ShineButton sbBell;
        LinearLayout lnProductState;
        AVLoadingIndicatorView avi;
        RelativeLayout rlChk;

        public ViewHolder(final View itemView) {
            super(itemView);

            imgSubProduct = (ImageView) itemView.findViewById(R.id.img_sub_product);
            imgSubProductDiscount = (ImageView) itemView.findViewById(R.id.img_sub_product_discount);
            txtSubProductTitle = (TextView) itemView.findViewById(R.id.txt_sub_product_title);
            txtSubProductPrice = (TextView) itemView.findViewById(R.id.txt_sub_product_price);
            txtSubProductCode = (TextView) itemView.findViewById(R.id.txt_sub_product_code);
            txtProductState = (TextView) itemView.findViewById(R.id.txt_product_state);
            txtSubProductCount = (TextView) itemView.findViewById(R.id.txt_sub_product_count);
            animChkSubProduct = (AnimCheckBox) itemView.findViewById(R.id.animchk_sub_product);
            sbBell = (ShineButton) itemView.findViewById(R.id.sb_bell);
            lnProductState = (LinearLayout) itemView.findViewById(R.id.ln_product_state);
            avi = (AVLoadingIndicatorView) itemView.findViewById(R.id.avi);
            rlChk = (RelativeLayout) itemView.findViewById(R.id.rl_chk);

        }
    }

    class VHHeader extends RecyclerView.ViewHolder {
        Button b;

        public VHHeader(View itemView) {
            super(itemView);
        }
    }

    class VHItem extends RecyclerView.ViewHolder {
        TextView Title;

        public VHItem(View itemView) {
            super(itemView);
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private void ischeckcolor(AnimCheckBox Checbox) {
    }

    private void isntcheckcolor(AnimCheckBox Checbox) {
    }

}
