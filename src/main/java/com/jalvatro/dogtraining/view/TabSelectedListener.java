package com.jalvatro.dogtraining.view;

import com.google.android.material.tabs.TabLayout;

/**
 * Styles the tab that becomes selected and the one that loses the selection in its
 * CustomTabLayout.
 */
public class TabSelectedListener implements TabLayout.OnTabSelectedListener {

    private final CustomTabLayout tabLayout;

    public TabSelectedListener(CustomTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tabLayout.styleTab(tab, true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tabLayout.styleTab(tab, false);
    }

    /**
     * A reselected tab keeps the style set when it was selected.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
