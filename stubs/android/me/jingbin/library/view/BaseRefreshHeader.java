package me.jingbin.library.view;

/**
 * Stands in for the pull-to-refresh header interface of ByRecyclerView (me.jingbin.library), which
 * no registry serves. The header is a View; states: 0 pull, 1 release to refresh, 2 refreshing,
 * 3 done.
 */
public interface BaseRefreshHeader {

    /** Ends a refresh: the header collapses. */
    void refreshComplete();

    int getState();

    int getVisibleHeight();

    void setState(int state);

    /** The finger moved by delta pixels (positive: down) while the list is at its top. */
    void onMove(float delta);

    /** The finger was lifted; answers whether a refresh starts. */
    boolean releaseAction();
}
