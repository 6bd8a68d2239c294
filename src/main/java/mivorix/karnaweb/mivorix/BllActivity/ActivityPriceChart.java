/*
 * Shows a price history as a line chart. onCreate reads the title and id from the intent, sets the
 * action bar title and asks YaraghService for the chart points. On success the posted runnable
 * replaces the container with a PlaceholderFragment that holds the result; on failure it shows the
 * no-data text. The fragment turns each point's x value into an axis label and its y value into an
 * integer height, then draws one filled red line. Up and back both go through BACK, which either
 * closes the screen or first dismisses an open dialog, depending on G.canback.
 */
package mivorix.karnaweb.mivorix.BllActivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import mivorix.karnaweb.mivorix.Controler.YaraghService;
import mivorix.karnaweb.mivorix.G;
import mivorix.karnaweb.mivorix.R;
import mivorix.karnaweb.mivorix.Structure.StructurePriceChart;

public class ActivityPriceChart extends ActivityEnhance {
    Activity activity;
    int ID;
    String Title = "";
    AVLoadingIndicatorView aviPriceChart;
    TextView txtNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_chart);
        activity = this;

        Title = getIntent().getStringExtra(G.TITLE);
        // -1 when the intent has no id; the value is passed to the service as is.
        ID = getIntent().getIntExtra(G.ID, -1);

        setupActionBar();

        aviPriceChart = (AVLoadingIndicatorView) findViewById(R.id.avi_price_chart);
        txtNoData = (TextView) findViewById(R.id.txt_price_chart_no_data);

        YaraghService.getPriceChart(ID, new YaraghService.OnResponsePriceChart() {
            @Override
            public void OnResponsePriceChart(final boolean response, final ArrayList<StructurePriceChart> result) {
                G.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is hidden on both outcomes, before the result is checked.
                        aviPriceChart.setVisibility(View.GONE);
                        if (response) {
                            // Replaces the chart that the system restored after a rotation. The
                            // response may come after the screen was left or put in the
                            // background, when its state is already saved.
                            getSupportFragmentManager().beginTransaction().replace(R.id.container, new PlaceholderFragment(result)).commitAllowingStateLoss();
                        } else {
                            txtNoData.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // The title joins the ActivityLineChart string and the intent title, with a space
            // between them.
            getSupportActionBar().setCustomView(setActionBarTitle(getString(R.string.ActivityLineChart) + " " + Title));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                BACK();
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            BACK();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_shopping_bag).setVisible(false);
        return true;
    }

    /**
     * While G.canback is false, a back press only dismisses dialog and sets canback to true. The
     * next press then finishes the screen and drops the last circleViews entry. Exceptions on
     * either path are printed and ignored.
     */
    private void BACK() {
        if (G.canback) {
            try {
                activity.finish();
                circleViews.remove(circleViews.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                dialog.dismiss();
                G.canback = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Has two constructors. The system recreates fragments through the no-argument one, which
     * leaves structurePriceCharts empty, so that chart has no points. The other constructor takes
     * the fetched list.
     */
    public static class PlaceholderFragment extends Fragment {
        private LineChartView chartTop;
        private LineChartData lineData;
        ArrayList<StructurePriceChart> structurePriceCharts = new ArrayList<StructurePriceChart>();
        ArrayList<String> xValues = new ArrayList<String>();
        /**
         * Filled in onCreateView. These are fields that are never cleared, so a second
         * onCreateView appends the values again. The chart still reads only the first
         * structurePriceCharts.size() entries, which stay the same.
         */
        ArrayList<Integer> yValues = new ArrayList<Integer>();

        public PlaceholderFragment() {
        }

        public PlaceholderFragment(ArrayList<StructurePriceChart> structurePriceCharts) {
            this.structurePriceCharts = structurePriceCharts;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            for (int i = 0; i < structurePriceCharts.size(); i++) {
                xValues.add(structurePriceCharts.get(i).getxValue());
                // Each y value must be an integer string; parseInt throws NumberFormatException
                // otherwise, for example on a decimal.
                yValues.add(Integer.parseInt(structurePriceCharts.get(i).getyValue()));
            }

            View rootView = inflater.inflate(R.layout.fragment_line_column_dependency, container, false);
            chartTop = (LineChartView) rootView.findViewById(R.id.chart_top);
            generateInitialLineData();

            return rootView;
        }

        // MENGGENERATE LINE CHART
        private void generateInitialLineData() {
            int numValues = structurePriceCharts.size();
            List<AxisValue> axisValues = new ArrayList<AxisValue>();
            List<PointValue> values = new ArrayList<PointValue>();
            // The counter is a float because PointValue and AxisValue take float x positions. It
            // is cast back to int to index the lists, so the points sit at x = 0, 1, 2 and so on,
            // each labeled with its x string.
            for (float j = 0; j < numValues; j++) {
                values.add(new PointValue(j, yValues.get((int) j)));
                axisValues.add(new AxisValue(j).setLabel(xValues.get((int) j)));
            }

            Line line = new Line(values);
            line.setColor(ChartUtils.COLOR_RED).setCubic(false);
            // setHasLabels shows each point's value next to it, and setFilled shades the area
            // under the line.
            line.setHasLabels(true);
            line.setFilled(true);

            List<Line> lines = new ArrayList<Line>();
            lines.add(line);

            lineData = new LineChartData(lines);
            lineData.setAxisXBottom(new Axis(axisValues).setHasLines(true));
            // setMaxLabelChars(8) reserves room for y labels up to eight characters wide.
            lineData.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(8));
            chartTop.setLineChartData(lineData);
            // Turning automatic viewport calculation off stops the single-point viewport set below
            // from being recomputed from the data.
            chartTop.setViewportCalculationEnabled(false);

            // A single point gets a fixed viewport around its value
            if (structurePriceCharts.size() == 1) {
                Viewport viewport = new Viewport(chartTop.getMaximumViewport());
                // For a y value of 500 this gives a range of 400 to 600, with x from 0 to 1, so
                // the lone point sits at the left edge.
                viewport.top = 100 + Integer.parseInt(structurePriceCharts.get(0).getyValue());
                viewport.bottom = Integer.parseInt(structurePriceCharts.get(0).getyValue()) - 100;
                viewport.left = 0;
                viewport.right = 1;
                chartTop.setMaximumViewport(viewport);
                chartTop.setCurrentViewport(viewport);
            }

            // Pinch zoom works only along the horizontal axis.
            chartTop.setZoomType(ZoomType.HORIZONTAL);
            chartTop.setScrollContainer(true);
        }

        private void generateLineData(int color, float range) {
            // Cancel last animation if not finished.
            chartTop.cancelDataAnimation();
            // Modify data targets
            Line line = lineData.getLines().get(0);// For this example there is always only one line.
            line.setColor(color);
            for (PointValue value : line.getValues()) {
                // Change target only for Y value.
                value.setTarget(value.getX(), (float) Math.random() * range);
            }
            // Start new data animation with 300ms duration;
            chartTop.startDataAnimation(300);
        }

        private class ValueTouchListener implements ColumnChartOnValueSelectListener {
            @Override
            public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue subcolumnValue) {
                generateLineData(subcolumnValue.getColor(), 100);
            }

            @Override
            public void onValueDeselected() {
                generateLineData(ChartUtils.COLOR_GREEN, 0);
            }
        }
    }
}
