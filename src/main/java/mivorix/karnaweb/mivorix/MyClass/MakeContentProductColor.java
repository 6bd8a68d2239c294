package mivorix.karnaweb.mivorix.MyClass;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.FragMent.ProductColorFragment;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureAddProduct;
import mivorix.karnaweb.mivorix.Structure.StructureProductColorAndSize;
import mivorix.karnaweb.mivorix.Structure.StructureSubProduct;

/**
 * The colour or size choice of a product. Start adds to the given layout a header, one chip per
 * group (its title, under a swatch of its ColorCode for colours) and, below them, the sub-products
 * of each group in a ProductColorFragment, of which only the chosen group's shows. The first group
 * starts chosen. Choosing another group unticks the items of the one before and reports their
 * prices as removed, so only the chosen group's ticked items reach the basket and the price.
 */
public class MakeContentProductColor {

    ArrayList<ProductColorFragment> productColorFragments = new ArrayList<>();
    ArrayList<View> containers = new ArrayList<>();
    ArrayList<TextView> chips = new ArrayList<>();
    int selected = -1;
    ArrayList<StructureProductColorAndSize> groups;
    PriceListener priceListener;

    /**
     * isColor true shows each group's ColorCode ("#RRGGBB") as a swatch. titleRes is the header's
     * string. The fragments are added at once, so getIDs works as soon as this returns.
     */
    public void Start(FragmentManager fragmentManager, ArrayList<StructureProductColorAndSize> groups, boolean isUserLogin,
                      LinearLayout parent, boolean isColor, int titleRes, final PriceListener priceListener) {
        this.groups = groups;
        this.priceListener = priceListener;
        Context context = parent.getContext();
        int dp = Math.round(context.getResources().getDisplayMetrics().density);

        TextView txtTitle = new TextView(context);
        txtTitle.setText(titleRes);
        txtTitle.setTypeface(txtTitle.getTypeface(), Typeface.BOLD);
        txtTitle.setPadding(8 * dp, 8 * dp, 8 * dp, 4 * dp);
        parent.addView(txtTitle);

        HorizontalScrollView scrChips = new HorizontalScrollView(context);
        LinearLayout lnChips = new LinearLayout(context);
        lnChips.setOrientation(LinearLayout.HORIZONTAL);
        scrChips.addView(lnChips);
        parent.addView(scrChips);

        for (int i = 0; i < groups.size(); i++) {
            final int index = i;
            TextView chip = new TextView(context);
            chip.setText(groups.get(i).getTitle());
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(12 * dp, 6 * dp, 12 * dp, 6 * dp);
            if (isColor) {
                GradientDrawable swatch = new GradientDrawable();
                swatch.setShape(GradientDrawable.OVAL);
                swatch.setColor(Color.parseColor(groups.get(i).getColorCode()));
                swatch.setStroke(dp, Color.GRAY);
                swatch.setSize(24 * dp, 24 * dp);
                chip.setCompoundDrawablesWithIntrinsicBounds(null, swatch, null, null);
                chip.setCompoundDrawablePadding(4 * dp);
            }
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            chipParams.setMargins(4 * dp, 4 * dp, 4 * dp, 4 * dp);
            lnChips.addView(chip, chipParams);
            chips.add(chip);
            setChipState(chip, false);

            FrameLayout container = new FrameLayout(context);
            container.setId(View.generateViewId());
            container.setVisibility(View.GONE);
            parent.addView(container, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            containers.add(container);

            ProductColorFragment productColorFragment = new ProductColorFragment(groups.get(i).getStructureProductColor(), isUserLogin,
                    new ProductColorFragment.PriceListener() {
                        @Override
                        public void PriceListener(long price, boolean isInc) {
                            priceListener.PriceListener(price, isInc);
                        }
                    });
            productColorFragments.add(productColorFragment);
            fragmentManager.beginTransaction().add(container.getId(), productColorFragment).commitNowAllowingStateLoss();
        }
        if (!groups.isEmpty()) {
            select(0);
        }
    }

    /**
     * The ticked items of every group, in group order.
     */
    public ArrayList<StructureAddProduct> getIDs() {
        ArrayList<StructureAddProduct> list = new ArrayList<>();
        for (int i = 0; i < productColorFragments.size(); i++) {
            list.addAll(productColorFragments.get(i).getIDS());
        }
        return list;
    }

    private void select(int index) {
        if (index == selected) {
            return;
        }
        if (selected >= 0) {
            for (StructureSubProduct item : groups.get(selected).getStructureProductColor()) {
                if (item.isCheck()) {
                    priceListener.PriceListener(item.getPrice_long(), false);
                }
            }
            productColorFragments.get(selected).resetAdapter();
            containers.get(selected).setVisibility(View.GONE);
            setChipState(chips.get(selected), false);
        }
        selected = index;
        containers.get(index).setVisibility(View.VISIBLE);
        setChipState(chips.get(index), true);
    }

    /**
     * The chosen chip has a thick accent border, the others a thin grey one.
     */
    private void setChipState(TextView chip, boolean isSelected) {
        int dp = Math.round(chip.getResources().getDisplayMetrics().density);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(8 * dp);
        background.setColor(Color.WHITE);
        if (isSelected) {
            background.setStroke(3 * dp, ContextCompat.getColor(chip.getContext(), R.color.colorAccent));
        } else {
            background.setStroke(dp, Color.LTGRAY);
        }
        chip.setBackground(background);
    }

    /**
     * price is an item's price, isInc true when it is ticked (added) and false when unticked.
     */
    public interface PriceListener {
        void PriceListener(long price, boolean isInc);
    }
}
