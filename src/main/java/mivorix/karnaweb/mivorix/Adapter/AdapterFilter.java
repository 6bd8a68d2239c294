/*
 * Binds a list of filter models to rows that each show a title and an animated checkbox, and keeps
 * a running count of checked rows in a TextView owned by the caller. Ticking or unticking a row
 * writes the new state back into its model and changes the count. The screen can pre-check rows by
 * ID with setItemCheck, read the choice with getFilterId and then getIDs, and reset everything
 * with clearFilter. The model list, NumberOfFilter and cvNumberOfFilter are shared by the bind
 * listener and these public methods.
 */
package mivorix.karnaweb.mivorix.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.lguipeng.library.animcheckbox.AnimCheckBox;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.CustomClass.Animator;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureItemFilter;

public class AdapterFilter extends RecyclerView.Adapter<AdapterFilter.ViewHolder> {

    /**
     * Refilled by every getFilterId call, so it holds the IDs checked at the time of the last such
     * call.
     */
    ArrayList<Integer> IDs = new ArrayList<>();
    private ArrayList<StructureItemFilter> itemFilters = new ArrayList<>();
    final Animator animator = new Animator(G.currentActivity);
    /**
     * Highest position already animated by setAnimation; -1 means no row has been animated yet.
     */
    private int lastPosition = -1;
    private int layout = R.layout.item_filter;
    private boolean isBrand = false;
    /**
     * Count of checked items shown in cvNumberOfFilter. The checkbox listener and setItemCheck
     * change it; clearFilter sets it back to 0.
     */
    private int NumberOfFilter = 0;
    private Activity activity;
    TextView cvNumberOfFilter;

    public AdapterFilter(Activity activity, ArrayList<StructureItemFilter> itemFilters, boolean isBrand, TextView cvNumberOfFilter) {
        this.itemFilters = itemFilters;
        this.activity = activity;
        this.isBrand = isBrand;
        this.cvNumberOfFilter = cvNumberOfFilter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the layout parameters of its XML root are not
        // applied; the parameters set next give it full width and content height.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, null, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        view.setLayoutParams(lp);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Log.i("position==", position + "");
        holder.txtFilterTitle.setText(itemFilters.get(position).getTitle() + "");

        // Holders are reused across rows, so the checkbox is set from the model on every bind
        // rather than left as the previous row had it.
        if ((itemFilters.get(position).isCheck())) {
            holder.animChkFilter.setChecked(true);
        } else {
            holder.animChkFilter.setChecked(false);
        }

        // The listener captures this bind's position, so a tick always updates the model at that
        // index.
        holder.animChkFilter.setOnCheckedChangeListener(new AnimCheckBox.OnCheckedChangeListener() {
            @Override
            public void onChange(boolean isChecked) {
                if (isChecked) {
                    itemFilters.get(position).setCheck(true);
                    NumberOfFilter += 1;
                    cvNumberOfFilter.setText("" + NumberOfFilter);
                    cvNumberOfFilter.setVisibility(View.VISIBLE);
                } else {
                    itemFilters.get(position).setCheck(false);
                    NumberOfFilter -= 1;
                    cvNumberOfFilter.setText("" + NumberOfFilter);
                    // The badge is hidden once the count drops below 1, e.g. when it goes from 1
                    // back to 0.
                    if (NumberOfFilter < 1) cvNumberOfFilter.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Slides a row in only when its position is beyond every row animated before, e.g. with
     * lastPosition 5, position 3 is not animated and position 6 is.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            animator.slideInFromRight(viewToAnimate);
            lastPosition = position;
        }
    }

    private void ischeckcolor(AnimCheckBox animchk) {
    }

    private void isntcheckcolor(AnimCheckBox animchk) {
    }

    @Override
    public int getItemCount() {
        // A null list shows an error toast and yields an empty list instead of throwing.
        if (itemFilters == null) {
            G.mToast("خطا در دریافت اطلاعات!", G.SHORTTIME);
            return 0;
        }
        return itemFilters.size();
    }

    /**
     * Position 0 is the header slot (see isPositionHeader), so list positions are shifted by one,
     * e.g. position 1 maps to model 0.
     */
    private StructureItemFilter getItem(int position) {
        return itemFilters.get(position - 1);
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

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AnimCheckBox animChkFilter;
        private final TextView txtFilterTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            txtFilterTitle = (TextView) itemView.findViewById(R.id.txt_filter_tilte);
            animChkFilter = (AnimCheckBox) itemView.findViewById(R.id.animchk_filter);

        }
    }

    /**
     * Returns the checked IDs, each followed by a comma, e.g. IDs 3 and 7 give "3,7,". Nothing
     * checked gives an empty string. Each call also puts the checked IDs alone into IDs.
     */
    public String getFilterId() {
        String selectet = "";
        IDs.clear();
        // Walks the models in list order, so the string follows the adapter's order rather than
        // the order in which items were checked.
        for (int i = 0; i < itemFilters.size(); i++)
            if (itemFilters.get(i).isCheck()) {
                selectet += itemFilters.get(i).getID() + ",";
                IDs.add(itemFilters.get(i).getID());
            }

        return selectet;
    }

    /**
     * Checks every model whose ID appears in selectedItem and adds 1 to the count for each match,
     * e.g. IDs 3 and 7 both present give a count of 2. An ID listed twice adds 2, and a model that
     * is already checked is counted again.
     */
    public void setItemCheck(ArrayList<Integer> selectedItem) {
        for (int i = 0; i < itemFilters.size(); i++)
            for (int j = 0; j < selectedItem.size(); j++)
                if (itemFilters.get(i).getID() == selectedItem.get(j)) {
                    itemFilters.get(i).setCheck(true);
                    NumberOfFilter += 1;
                    cvNumberOfFilter.setText("" + NumberOfFilter);
                    cvNumberOfFilter.setVisibility(View.VISIBLE);
                }
    }

    /**
     * Unchecks the models and redraws their rows, and hides the count of checked items.
     */
    public void clearFilter() {
        for (int i = 0; i < itemFilters.size(); i++) {
            if (itemFilters.get(i).isCheck()) {
                itemFilters.get(i).setCheck(false);
                // Only rows that were checked are redrawn, so their checkboxes pick up the cleared
                // model state.
                notifyItemChanged(i);

            }
        }
        // The count is reset to 0 whatever its earlier value.
        NumberOfFilter = 0;
        cvNumberOfFilter.setVisibility(View.GONE);
    }

    /**
     * Returns the same list that getFilterId refills, so getFilterId must be called first for it
     * to reflect the current choice.
     */
    public ArrayList<Integer> getIDs() {
        return IDs;
    }

}
