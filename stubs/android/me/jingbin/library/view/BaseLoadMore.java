package me.jingbin.library.view;

import android.view.View;

/**
 * Stands in for the load-more row interface of ByRecyclerView (me.jingbin.library), which no
 * registry serves. The row is a View; ByRecyclerView sets its state: 0 loading, 1 complete (row
 * hidden), 2 no more data, 3 failure.
 */
public interface BaseLoadMore {

    View getFailureView();

    void setLoadingMoreBottomHeight(float height);

    void setState(int state);
}
