package module;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A grid that fits as many columns of the given width (in pixels) as the RecyclerView's width
 * allows, at least one.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {

    private int mColumnWidth;
    private int mLastWidth = -1;

    public GridAutofitLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        mColumnWidth = columnWidth > 0 ? columnWidth : 1;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0 && width != mLastWidth) {
            mLastWidth = width;
            setSpanCount(Math.max(1, width / mColumnWidth));
        }
        super.onLayoutChildren(recycler, state);
    }
}
