package com.jalvatro.dogtraining.view.search.support;

/**
 * Called when the back arrow of the search page is tapped.
 */
public interface OnBackClickListener {
    /**
     * No argument: the listener alone decides what going back does.
     */
    void onBack();
}
