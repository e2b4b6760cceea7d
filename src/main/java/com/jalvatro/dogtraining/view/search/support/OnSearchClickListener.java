package com.jalvatro.dogtraining.view.search.support;

/**
 * Called with the keyword when a search is submitted.
 */
public interface OnSearchClickListener {
    void onSearch(String keyword);
}
