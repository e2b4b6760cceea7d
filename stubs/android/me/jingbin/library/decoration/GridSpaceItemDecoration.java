package me.jingbin.library.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stands in for GridSpaceItemDecoration of ByRecyclerView (me.jingbin.library), which no registry
 * serves: equal spacing between the cells of a grid (rows spanning several columns included),
 * optionally at its outer edges too, skipping a number of rows at the start and at the end.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final boolean includeEdge;
    private int startNoShowSize;
    private int endNoShowSize;

    /** spacing in px; includeEdge also spaces the outer edges of the grid. */
    public GridSpaceItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    /** The first startNoShowSize and the last endNoShowSize rows get no spacing. */
    public GridSpaceItemDecoration setNoShowSpace(int startNoShowSize, int endNoShowSize) {
        this.startNoShowSize = startNoShowSize;
        this.endNoShowSize = endNoShowSize;
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        if (position < startNoShowSize || position >= state.getItemCount() - endNoShowSize) {
            return;
        }
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        boolean firstRow = position == startNoShowSize;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
            spanCount = manager.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            firstRow = lookup.getSpanGroupIndex(position, spanCount) == lookup.getSpanGroupIndex(startNoShowSize, spanCount);
        }
        if (includeEdge) {
            outRect.left = spacing - spanIndex * spacing / spanCount;
            outRect.right = (spanIndex + spanSize) * spacing / spanCount;
            outRect.top = firstRow ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            outRect.left = spanIndex * spacing / spanCount;
            outRect.right = spacing - (spanIndex + spanSize) * spacing / spanCount;
            outRect.top = firstRow ? 0 : spacing;
        }
    }
}
