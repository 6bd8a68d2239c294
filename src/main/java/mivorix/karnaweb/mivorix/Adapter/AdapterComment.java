/*
 * Shows comments in a RecyclerView, one row per comment with the author's name, the text and the
 * date. When a comment has answers, the text and date of the first answer fill a reply block that
 * is made visible; otherwise that block is hidden. Rows take no clicks. The list passed to the
 * constructor is read directly by position.
 */
package mivorix.karnaweb.mivorix.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.CustomClass.Animator;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureComment;

public class AdapterComment extends RecyclerView.Adapter<AdapterComment.ViewHolder> {
    private static int mitem;
    /**
     * Refers to the caller's list, not a copy.
     */
    private ArrayList<StructureComment> itemComents = new ArrayList<>();
    final Animator animator = new Animator(G.currentActivity);
    private int lastPosition = -1;
    Drawable drawable;
    private Context context;
    private Activity activity;
    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;
    private int layout = R.layout.item_comment;

    public AdapterComment(Activity activity, ArrayList<StructureComment> data) {
        this.itemComents = data;
        Log.i("msssssssss", "this.itemComents = " + this.itemComents);
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Inflated with a null parent, so the XML root's layout attributes are not applied and
        // RecyclerView gives the row default params from its layout manager.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Log.i("position==", position + "");
        // Appending an empty string turns any null field into the text "null" instead of passing
        // null.
        holder.txtOwnerMessageName.setText(itemComents.get(position).getName() + "");
        holder.txtOwnerMessageText.setText(itemComents.get(position).getText() + "");
        holder.txtOwnerMessageDate.setText(itemComents.get(position).getDate() + "");
        // getStructureCommentAnswers is called without a null check, so it must return a list.
        // Only the first answer is shown; a comment with three answers displays answer 0 and none
        // of the other two.
        if (itemComents.get(position).getStructureCommentAnswers().size() > 0){
            holder.txtReplyText.setText(itemComents.get(position).getStructureCommentAnswers().get(0).getText() + "");
            holder.txtReplyDate.setText(itemComents.get(position).getStructureCommentAnswers().get(0).getDate() + "");
            holder.lnComentAnswer.setVisibility(View.VISIBLE);
        }else {
            // GONE takes the reply block out of the layout, so it leaves no gap. Setting
            // visibility in both branches keeps a recycled row from still showing the reply of a
            // comment it displayed earlier.
            holder.lnComentAnswer.setVisibility(View.GONE);
        }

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
        return itemComents == null ? 0 : itemComents.size();
    }

    private class VIEW_TYPES {
        public static final int Header = 1;
        public static final int Normal = 2;
        public static final int Footer = 3;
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

    private StructureComment getItem(int position) {
        return itemComents.get(position - 1);
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Looks up the six row views once per inflated row; the bind shows or hides lnComentAnswer as
     * a whole rather than the reply views one by one.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtOwnerMessageName;
        public TextView txtOwnerMessageText;
        public TextView txtReplyText;
        public TextView txtOwnerMessageDate;
        public TextView txtReplyDate;
        public LinearLayout lnComentAnswer;

        public ViewHolder(View itemView) {
            super(itemView);
            lnComentAnswer = (LinearLayout) itemView.findViewById(R.id.ln_coment_answer);
            txtOwnerMessageName = (TextView) itemView.findViewById(R.id.txt_owner_message_name);
            txtOwnerMessageText = (TextView) itemView.findViewById(R.id.txt_owner_message_text);
            txtReplyText = (TextView) itemView.findViewById(R.id.txt_reply_text);
            txtOwnerMessageDate = (TextView) itemView.findViewById(R.id.txt_owner_message_date);
            txtReplyDate = (TextView) itemView.findViewById(R.id.txt_reply_date);
        }
    }
}
