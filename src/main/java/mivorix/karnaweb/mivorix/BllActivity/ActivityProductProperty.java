/*
 * Shows a product's properties as titled groups, each header followed by its property rows.
 * onCreate reads the list of groups and a screen title from the intent and sets up the action bar.
 * It then starts a background thread that posts one header view per group and one row view per
 * property detail to G.handler, sleeping 30 ms before each row so the rows appear one after
 * another. The getters look up header and row text by group and row index in
 * itemProductProperties. The back key and the home button finish the screen, and the shopping and
 * search menu items are hidden.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureProductProperty;

public class ActivityProductProperty extends ActivityEnhance {
    Activity activity;
    private String Title;
    private int PRODUCT_DETAIL_ID;
    private int itemCount;
    private int itemCountHeader;
    LinearLayout lnBase;
    View child;
    TextView title;
    TextView desc;
    ImageView imgCheck;
    private ArrayList<StructureProductProperty> itemProductProperties;
    private static Drawable drawable;

    ArrayList<StructureProductProperty> structureProductProperties = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_property);
        activity = this;

        // Both the extras bundle and the "structureProductProperties" entry must be present,
        // otherwise the size() call below throws a NullPointerException.
        structureProductProperties = (ArrayList<StructureProductProperty>) getIntent().getExtras().getSerializable("structureProductProperties");
        Title = getIntent().getStringExtra(G.TITLE);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(Title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        lnBase = (LinearLayout) findViewById(R.id.ln_base);
        // itemCount ends as all rows plus one per header: groups with 3 and 4 details give 7 + 2 =
        // 9.
        itemCountHeader = structureProductProperties.size();

        for (int i = 0; i < itemCountHeader; i++) {
            itemCount += structureProductProperties.get(i).getStructurePropertyDetails().size();
        }

        itemCount += itemCountHeader;
        // This is the same list object, not a copy, so the getters read exactly what was passed in
        // the intent.
        itemProductProperties = structureProductProperties;
        // Add headers and their property rows one by one, with a short delay between rows
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < itemCountHeader; i++) {
                    // The loop variable is copied into a final local because the Runnable runs
                    // later, on the handler's thread.
                    final int pos = i;

                    // Runnables posted to the same handler run in the order they were posted, so
                    // each header is added before its own rows.
                    G.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // child is a field shared by every posted Runnable; each Runnable
                            // assigns and adds it within a single run.
                            child = getLayoutInflater().inflate(R.layout.item_sticky_header, null);
                            TextView title = (TextView) child.findViewById(R.id.txt_sticky_header);
                            // String.valueOf turns a null group title into the text "null" instead
                            // of throwing.
                            title.setText(String.valueOf(getItemHeader(pos)));
                            lnBase.addView(child);
                        }
                    });
                    for (int j = 0; j < itemProductProperties.get(i).getStructurePropertyDetails().size(); j++) {
                        try {
                            // Only rows are delayed, so a group with n rows keeps this thread busy
                            // for about 30·n ms. If the sleep is interrupted, the post below is
                            // skipped and that row is not added.
                            Thread.sleep(30);
                            final int posHeader = i;
                            final int posItem = j;
                            G.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    child = getLayoutInflater().inflate(R.layout.item_product_property, null);
                                    title = (TextView) child.findViewById(R.id.txt_product_property_title);
                                    desc = (TextView) child.findViewById(R.id.txt_product_property_desc);
                                    title.setText(getItemTitle(posHeader, posItem));
                                    // The value is rendered as HTML, while the title above is
                                    // shown as plain text.
                                    desc.setText(Html.fromHtml(getItemTextValue(posHeader, posItem)));
                                    lnBase.addView(child);
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * groupIndex is the group and rowIndex the row within that group. Out-of-range values throw
     * IndexOutOfBoundsException.
     */
    public String getItemTitle(int groupIndex, int rowIndex) {
        return itemProductProperties.get(groupIndex).getStructurePropertyDetails().get(rowIndex).getTitle();
    }

    public String getItemTextValue(int groupIndex, int rowIndex) {
        return itemProductProperties.get(groupIndex).getStructurePropertyDetails().get(rowIndex).getValue();
    }

    public String getItemHeader(int pos) {
        return itemProductProperties.get(pos).getTitle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first press of a held back key finishes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            activity.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                activity.finish();
                break;
        }
        // Returns true for every item, so items other than home are never passed to the
        // superclass.
        return true;
    }

    private void setAnimation(View view) {
        animator.slideInFromRight(view);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Both items must exist in the inflated menu, since findItem returns null otherwise and
        // setVisible would throw.
        MenuItem itemShopping = menu.findItem(R.id.action_shopping_bag);
        MenuItem itemSearch = menu.findItem(R.id.action_search);

        itemShopping.setVisible(false);
        itemSearch.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }
}
