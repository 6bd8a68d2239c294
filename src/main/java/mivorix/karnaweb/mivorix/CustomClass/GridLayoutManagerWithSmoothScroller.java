package mivorix.karnaweb.mivorix.CustomClass;

import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * The lists' staggered grid. smoothScrollToPosition scrolls smoothly until the target item stands
 * at the top of the list, as the lists' "move up" buttons want.
 */
public class GridLayoutManagerWithSmoothScroller extends StaggeredGridLayoutManager {

    public GridLayoutManagerWithSmoothScroller(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
