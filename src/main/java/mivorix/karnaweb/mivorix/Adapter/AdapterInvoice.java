/*
 * Binds a list of invoice records into RecyclerView rows, turning each record's numeric type,
 * status and send-status codes into labels, colors and icons by indexing the parallel arrays held
 * as fields. The constructor takes the list and the activity used for string lookups and for
 * launching screens; onCreateViewHolder inflates one row layout and onBindViewHolder fills it.
 * Each bind wires three click handlers: the row opens the invoice detail screen, the type icon
 * shows a snackbar, and the tracking-code label opens a modal dialog built in showDialog, which
 * clears the shared G.canback flag until its close button is pressed.
 */
package mivorix.karnaweb.mivorix.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;
import mivorix.karnaweb.mivorix.BllActivity.ActivityInvoiceDetail;
import mivorix.karnaweb.mivorix.CustomClass.Animator;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureInvoice;

public class AdapterInvoice extends RecyclerView.Adapter<AdapterInvoice.ViewHolder>
{
    /**
     * Replaced by the caller's list in the constructor, so the adapter reads that same list
     * object, and changes made to it by the caller appear after a notify call.
     */
    private ArrayList<StructureInvoice> itemInvoiceList = new ArrayList<>();
    final Animator animator = new Animator(G.currentActivity);
    private int lastPosition = -1;
    private int layout = R.layout.item_invoice;
    private Activity activity;
    /**
     * Indexed by getType(). Only indexes 0 and 1 exist, so any other type value throws in
     * onBindViewHolder; DRAWABLE and COLORDRAWABLE follow the same order.
     */
    String[] TYPE = new String[]{"خرید" , "شارژ کیف پول"};
    String[] PAYMENTTYPE = new String[]{"کارت به کارت" , "پرداخت آنلاین" , "پرداخت درب منزل"};
    /**
     * Indexed by getStatus(), with STATUSCOLOR as its parallel array. Valid values run from 0 to
     * 4, and entry 0 is an empty label.
     */
    String[] STATUS = new String[]{"" , "در حال بررسی" , "پرداخت نشده" , "پرداخت شده" , "لغو شده"};
    int[] STATUSCOLOR = new int[]{Color.WHITE ,R.color.color_BS_Info ,R.color.color_BS_Danger ,R.color.color_BS_Success
            ,R.color.color_BS_Warning};
    /**
     * Indexed by getSendStatus(), so valid values run from 0 to 4.
     */
    String[] SENDSTATUS = new String[]{"سفارش لغو شده","ارسال نشده" , "ارسال شده" , "دریافت شده" , "در دست اقدام"
    };
    int[] SENDSTATUSCOLOR = new int[]{R.color.color_BS_Warning,R.color.color_BS_Danger ,R.color.color_BS_Success ,R.color.color_BS_Success_Dark2
            ,R.color.color_BS_Info};

    /**
     * Icon and tint for each invoice type, in the same index order as TYPE.
     */
    int[] DRAWABLE = new int[]{R.drawable.ic_shopping_bag,R.drawable.ic_wallet};
    int[] COLORDRAWABLE = new int[]{R.color.color_BS_Success,R.color.color_brown};
    private DialogPlus dialog;

    /**
     * Holds each row's views, looked up once when the row is inflated, so binding a recycled row
     * does not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtInvoiceDate;
        private final TextView txtInvoicepaymentType;
        private final TextView txtInvoiceSendStatus;
        private final TextView txtInvoiceSendStatusCode;
        private final TextView txtInvoiceStatus;
        private final ImageView imgInvoiceType;
        private final TextView txtInvoicePrice;
        private final TextView txtInvoiceNumber;

        public ViewHolder(View v) {
            super(v);
            txtInvoiceDate = (TextView) v.findViewById(R.id.txt_invoice_date);
            txtInvoicepaymentType = (TextView) v.findViewById(R.id.txt_invoice_payment_type);
            txtInvoiceSendStatus= (TextView) v.findViewById(R.id.txt_invoice_send_status);
            txtInvoiceSendStatusCode= (TextView) v.findViewById(R.id.txt_send_status_code);
            txtInvoiceStatus= (TextView) v.findViewById(R.id.txt_invoice_status);
            imgInvoiceType = (ImageView) v.findViewById(R.id.img_invoice_type);
            txtInvoicePrice = (TextView) v.findViewById(R.id.txt_invoice_price);
            txtInvoiceNumber = (TextView) v.findViewById(R.id.txt_invoice_number);

        }
    }

    /**
     * The list is kept by reference; a null list is handled by getItemCount, which then reports no
     * rows.
     */
    public AdapterInvoice(Activity activity, ArrayList<StructureInvoice> Items) {
        this.itemInvoiceList = Items;
        this.activity = activity;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // The row is inflated without a parent, so the layout root's own layout params are
        // dropped. The explicit params below make each row fill the list's width and wrap its
        // content height.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layout, null,false);
        RecyclerView.LayoutParams lp = new RecyclerView
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.i("position==", ""+position);
        // The id is shown with a trailing hash sign, so id 57 reads "57 #".
        holder.txtInvoiceNumber.setText(itemInvoiceList.get(position).getID() + " #");
        holder.txtInvoiceDate.setText(itemInvoiceList.get(position).getDate());
        holder.txtInvoicePrice.setText(itemInvoiceList.get(position).getPrice() + " "+
                activity.getString(R.string.currency));
        // The type index picks the icon and its tint together; type 1 gives the wallet icon tinted
        // brown.
        ActivityEnhance.ChengeDrawableColorAndSetToImageView(
                holder.imgInvoiceType,  DRAWABLE[itemInvoiceList.get(position).getType()]
                ,COLORDRAWABLE[itemInvoiceList.get(position).getType()]);
        holder.txtInvoiceStatus.setText(STATUS[itemInvoiceList.get(position).getStatus()]);
        // The status label's border takes its color from the same status index as the label text.
        ActivityEnhance.setBorder2View(2,10,R.color.colorWhite,STATUSCOLOR[itemInvoiceList.get(position).getStatus()],holder.txtInvoiceStatus);
        // Both sides are elements of TYPE, so this reference comparison is true only when
        // getType() is 0. Both branches set visibility explicitly because a recycled holder keeps
        // the visibility left by the last row bound to it.
        if(TYPE[itemInvoiceList.get(position).getType()] == TYPE[0]){
            holder.txtInvoiceSendStatus.setVisibility(View.VISIBLE);
            holder.txtInvoiceSendStatus.setText(SENDSTATUS[itemInvoiceList.get(position).getSendStatus()]);
            // The tracking-code label appears only for a non-empty code. Its text is not set here;
            // the code itself is shown only in the dialog opened on click. A null code would throw
            // at length().
            if(itemInvoiceList.get(position).getSendStatusCode().length() > 0){
            holder.txtInvoiceSendStatusCode.setVisibility(View.VISIBLE);}
            else
            {holder.txtInvoiceSendStatusCode.setVisibility(View.GONE);}
        }
        else{
            holder.txtInvoiceSendStatus.setVisibility(View.GONE);
            holder.txtInvoiceSendStatusCode.setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind, replacing those left from the holder's earlier
        // item. Each one reads the list at the position captured at bind time.
        holder.txtInvoiceSendStatusCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(itemInvoiceList.get(position).getSendStatusCode(),itemInvoiceList.get(position).getID());
            }
        });

        holder.imgInvoiceType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityEnhance.showSnackBar(itemInvoiceList.get(position).getType() == 0 ? "خرید از سایت":"شارژ کیف پول", G.SHORTTIME);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative id marks a record with no detail screen. Otherwise the id is passed
                // to the detail activity under the key G.ID.
                if (itemInvoiceList.get(position).getID() >= 0) {
                    Intent i = new Intent(activity, ActivityInvoiceDetail.class);
                    i.putExtra(G.ID,itemInvoiceList.get(position).getID());
                    activity.startActivity(i);
                        }
                else {
                    ActivityEnhance.showSnackBar("برای این آیتم اطلاعاتی وجود ندارد!", G.SHORTTIME);
                }
            }
        });
    }

    class VHItem extends RecyclerView.ViewHolder{
        TextView title;
        public VHItem(View layout) {
            super(layout);

        }
    }

    class VHHeader extends RecyclerView.ViewHolder{
        Button button;
        public VHHeader(View layout) {
            super(layout);

        }
    }
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            animator.slideInFromRight(viewToAnimate);
            lastPosition = position;
        }
    }

    private boolean isPositionHeader(int position){
        return position == 0;
    }

    private StructureInvoice getItem(int position){
        return itemInvoiceList.get(position-1);
    }

    @Override
    public int getItemCount() {
        // With a null list this returns 0 and shows an error toast. The toast repeats on every
        // count query while the list stays null.
        if (itemInvoiceList == null) {
            G.mToast("خطا در دریافت اطلاعات!",G.SHORTTIME);
            return 0;
        } else {
            return itemInvoiceList.size();
        }
    }
    /**
     * Shows a dialog with the tracking code of the given invoice.
     */
    private void  showDialog(String html,int invoiceID) {
        // G.canback is a shared flag that is cleared here and set again only by the close button
        // below. setCancelable(false) keeps the dialog from closing on an outside touch or a back
        // press.
        G.canback = false;
        // The dialog is stored in the static ActivityEnhance.dialog, and the close handler reads
        // it from there. A later call replaces that reference.
        ActivityEnhance.dialog = DialogPlus.newDialog(G.currentActivity)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(R.layout.item_product_detail_description))
                .setHeader(R.layout.header)
                .setGravity(Gravity.CENTER)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .create();
        // Header and holder views exist only after create(), so these lookups must come after it
        // and before show().
        View headerView = ActivityEnhance.dialog.getHeaderView();
        TextView txtDialogTitle = (TextView) headerView.findViewById(R.id.txt_dialog_title);
        ImageView imgHeder = (ImageView) headerView.findViewById(R.id.img_heder);
        txtDialogTitle.setText("کد رهگیری شماره فاکتور " + invoiceID);
        imgHeder.setImageResource(R.drawable.ic_information);
        View holderView = ActivityEnhance.dialog.getHolderView();
        TextView txtDescription = (TextView)holderView.findViewById(R.id.txt_description_detail);
        txtDescription.setVisibility(View.VISIBLE);
        final Button btnClose =(Button)holderView.findViewById(R.id.btn_description_detail_close);
        txtDescription.setGravity(4);
        txtDescription.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        txtDescription.setPadding(15,15,15,15);
        // The text passed in here is the record's send-status code, rendered as HTML by
        // setHtmlText.
        ActivityEnhance.setHtmlText(txtDescription,html,G.currentActivity);
         btnClose.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                           // The dialog is dismissed first, and then back navigation is allowed
                           // again.
                           ActivityEnhance.dialog.dismiss();
                           G.canback = true;
                           }
                       });
        ActivityEnhance.dialog.show();

    }
}
