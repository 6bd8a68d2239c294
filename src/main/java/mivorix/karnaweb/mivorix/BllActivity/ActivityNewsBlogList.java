/*
 * Lists news or blog entries from one endpoint. onCreate reads the endpoint and title from the
 * intent, sets the custom action bar title and requests the list from YaraghService. The
 * callback's posted runnable fades the spinner out. On success it builds a RecyclerView adapter
 * from the result; on most failures it swaps the list for a state message. The up button and the
 * back key both finish the activity and drop the last entry of circleViews.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import mivorix.karnaweb.mivorix.Adapter.AdapterNewsBlogLists;
import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructureNewsBlog;

public class ActivityNewsBlogList extends ActivityEnhance {
    String EndPoint;
    String Title;
    Activity activity;
    RecyclerView rcvNewsBlogLists;
    LinearLayoutManager linearLayoutManager;
    AdapterNewsBlogLists adapterNewsBlogLists;
    AVLoadingIndicatorView aviNewsBlogLists;
    TextView txtNewsBlogListsState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_blog_list);
        activity = this;

        EndPoint = getIntent().getStringExtra(G.Endpoint);
        Title = getIntent().getStringExtra(G.TITLE);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(setActionBarTitle(Title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rcvNewsBlogLists = (RecyclerView) findViewById(R.id.rcv_news_blog_list);
        aviNewsBlogLists = (AVLoadingIndicatorView) findViewById(R.id.avi_news_blog_list);
        txtNewsBlogListsState = (TextView) findViewById(R.id.txt_news_blog_lists_state);

        YaraghService.getNewsBlogLists(EndPoint, new YaraghService.OnResponseNewsBlogLists() {
            @Override
            public void OnResponseNewsBlogLists(final boolean response, final String msg, final ArrayList<StructureNewsBlog> result) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is faded out here and also hidden at the end of the
                        // runnable, on both outcomes.
                        animator.fadeOutFast(aviNewsBlogLists);
                        if (response) {
                            // The list is made visible only after its adapter has been built from
                            // the result.
                            setAdapter(result);
                            rcvNewsBlogLists.setVisibility(View.VISIBLE);
                            txtNewsBlogListsState.setVisibility(View.GONE);
                        } else {
                            // A failure whose message equals the wrong_to_get_data string leaves
                            // the list and the state text as they are. Any other failure message
                            // hides the list and shows the state text.
                            if (!msg.equals(getString(R.string.wrong_to_get_data))) {
                                rcvNewsBlogLists.setVisibility(View.GONE);
                                txtNewsBlogListsState.setVisibility(View.VISIBLE);
                            }
                        }
                        aviNewsBlogLists.hide();
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                try {
                    activity.finish();
                    circleViews.remove(circleViews.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            try {
                activity.finish();
                // finish runs first. On an empty circleViews, remove(-1) throws and the exception
                // is only printed.
                circleViews.remove(circleViews.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a fresh vertical layout manager and adapter on each call, and setReverseLayout(false)
     * keeps the first entry at the top. The adapter gets EndPoint along with the entries.
     */
    public void setAdapter(ArrayList<StructureNewsBlog> structure) {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setReverseLayout(false);
        rcvNewsBlogLists.setLayoutManager(linearLayoutManager);
        adapterNewsBlogLists = new AdapterNewsBlogLists(activity, EndPoint, structure);
        rcvNewsBlogLists.setAdapter(adapterNewsBlogLists);
    }
}
