package com.jalvatro.dogtraining.view.search.support;

/**
 * Called when the result view of the search page is shown or hidden.
 */
public interface OnResultViewVisibleChangeListener {
    /**
     * Receives the new state: true once shown, false once hidden.
     */
    void onVisibleChanged(boolean visible);
}
