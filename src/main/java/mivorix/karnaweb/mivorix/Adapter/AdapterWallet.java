/*
 * Binds a list of wallet transactions to RecyclerView rows, each showing an optional invoice
 * number, dates, a colored amount with currency, a description and a type badge. The constructor
 * fixes the row layout and keeps the activity used for strings and navigation. onCreateViewHolder
 * inflates that layout, ViewHolder caches its text views, and onBindViewHolder fills them for a
 * position. Tapping a row opens the invoice detail screen when the item has an invoice id, and
 * otherwise shows a snackbar.
 */
package mivorix.karnaweb.mivorix.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.BllActivity.ActivityEnhance;
import mivorix.karnaweb.mivorix.BllActivity.ActivityInvoiceDetail;
import mivorix.karnaweb.mivorix.CustomClass.Animator;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureItemWallet;

public class AdapterWallet extends RecyclerView.Adapter<AdapterWallet.ViewHolder> {

    /**
     * Badge labels, read by index in the type switch; each index must line up with the same index
     * in TYPECOLOR.
     */
    String[] TYPE = {"واریز", "خرید از سایت"};
    /**
     * Border colors paired by index with TYPE, so TYPE[0] is drawn with the success color and
     * TYPE[1] with the info color.
     */
    int[] TYPECOLOR = {R.color.color_BS_Success, R.color.color_BS_Info};

    /**
     * The constructor replaces this list with its argument, which may be null; getItemCount
     * handles that case.
     */
    private ArrayList<StructureItemWallet> itemWalletList = new ArrayList<>();
    final Animator animator = new Animator(G.currentActivity);
    private int lastPosition = -1;
    private int layout = 0;
    private Activity activity;

    /**
     * The list is held by reference, so the adapter shows whatever the caller's list holds when
     * rows are bound.
     */
    public AdapterWallet(Activity activity, ArrayList<StructureItemWallet> itemWalletList) {
        this.layout = R.layout.item_wallet;
        this.itemWalletList = itemWalletList;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout params from the XML root are dropped, so width and height
        // are set again right below.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layout, null, false);
        v.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Log.i("position==", position + "");

        // An empty invoice id hides the number with GONE, so the view takes no space; a non-empty
        // id such as "1024" shows as "1024 #".
        if (!itemWalletList.get(position).getInvoiceID().equals("")) {
            holder.txtWalletNumber.setVisibility(View.VISIBLE);
            holder.txtWalletNumber.setText(itemWalletList.get(position).getInvoiceID() + " #");
        } else {
            holder.txtWalletNumber.setVisibility(View.GONE);
        }

        holder.txtWalletDate.setText(itemWalletList.get(position).getDate());
        holder.txtWalletExpirationDate.setText(itemWalletList.get(position).getExpirationDate());
        holder.txtWalletPrice.setText(itemWalletList.get(position).getPrice() + " " + activity.getString(R.string.currency));
        // Reductions show the amount in the danger color and other items in the success color;
        // both branches set a color because holders are reused.
        if (itemWalletList.get(position).isReduction()) {
            holder.txtWalletPrice.setTextColor(ContextCompat.getColor(G.currentActivity, R.color.color_BS_Danger));
        } else {
            holder.txtWalletPrice.setTextColor(ContextCompat.getColor(G.currentActivity, R.color.color_BS_Success));
        }

        holder.txtWalletDescription.setText("" + itemWalletList.get(position).getDescription());

        // Type 1 maps to TYPE[0] and type 3 to TYPE[1]; other codes show no label and no border.
        switch (itemWalletList.get(position).getType()) {
            case 1:
                holder.txtWalletType.setText(TYPE[0]);
                ActivityEnhance.setBorder2View(2, 10, R.color.colorWhite, TYPECOLOR[0], holder.txtWalletType);
                break;
            case 3:
                holder.txtWalletType.setText(TYPE[1]);
                ActivityEnhance.setBorder2View(2, 10, R.color.colorWhite, TYPECOLOR[1], holder.txtWalletType);
                break;
            default:
                // Clearing the text and background is needed because a recycled holder may still
                // carry the badge of an earlier type 1 or 3 row.
                holder.txtWalletType.setText("");
                holder.txtWalletType.setBackground(null);
        }

        // The click reads the item at the position captured at bind time and checks the invoice id
        // again at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!itemWalletList.get(position).getInvoiceID().equals("")) {
                    // The id is stored as a string; one that isn't a decimal integer makes
                    // parseInt throw NumberFormatException here.
                    int InvoiceID = Integer.parseInt(itemWalletList.get(position).getInvoiceID());
                    Intent intent = new Intent(activity, ActivityInvoiceDetail.class);
                    // The detail screen receives the parsed int under the key G.ID.
                    intent.putExtra(G.ID, InvoiceID);
                    activity.startActivity(intent);
                } else {
                    ActivityEnhance.showSnackBar("برای این آیتم اطلاعاتی وجود ندارد!", G.SHORTTIME);
                }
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

    @Override
    public int getItemCount() {
        int count = 0;

        // A null list counts as zero rows and shows an error toast each time the count is asked
        // for.
        if (itemWalletList == null) {
            G.mToast("خطا در دریافت اطلاعات!", G.SHORTTIME);
            count = 0;
        } else {
            count = itemWalletList.size();
        }
        return count;
    }


    private StructureItemWallet getItem(int position) {
        return itemWalletList.get(position - 1);
    }

    // Returns true if the position in the recycler view is the header
    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    class VHItem extends RecyclerView.ViewHolder {
        TextView title;

        public VHItem(View itemView) {
            super(itemView);
        }
    }

    class VHHeader extends RecyclerView.ViewHolder {
        Button button;

        public VHHeader(View itemView) {
            super(itemView);
        }
    }


    /**
     * Looks up the six text views once per inflated row, so binding sets text without searching
     * the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtWalletDate;
        private final TextView txtWalletDescription;
        private final TextView txtWalletExpirationDate;
        private final TextView txtWalletType;
        private final TextView txtWalletPrice;
        private final TextView txtWalletNumber;

        public ViewHolder(View v) {
            super(v);


            txtWalletDate = (TextView) v.findViewById(R.id.txt_wallet_date);
            txtWalletDescription = (TextView) v.findViewById(R.id.txt_wallet_description);
            txtWalletExpirationDate = (TextView) v.findViewById(R.id.txt_wallet_expiration_date);
            txtWalletType = (TextView) v.findViewById(R.id.txt_wallet_type);
            txtWalletPrice = (TextView) v.findViewById(R.id.txt_wallet_price);
            txtWalletNumber = (TextView) v.findViewById(R.id.txt_wallet_number);
        }


    }
}
