/*
 * A TabLayout that gives each tab an inflated tab_item view and restyles it for selection: bold
 * with the normal text color when selected, and regular with the unselected color otherwise. Setup
 * is posted from the constructor, so tabs added before that message runs get views. It also
 * registers a TabSelectedListener built with this layout.
 */
package com.jalvatro.dogtraining.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvatro.dogtraining.R;
import com.google.android.material.tabs.TabLayout;

import com.jalvatro.dogtraining.view.TabSelectedListener;

public class CustomTabLayout extends TabLayout {
    public static final String TAG = "CustomTabLayout";

    public Context context;

    public CustomTabLayout(@NonNull Context context) {
        this(context, null);

    }

    public CustomTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Posted so tabs declared or added after construction exist before views are assigned and
        // the listener is attached.
        post(() -> {
            refreshTabs();
            addOnTabSelectedListener(new TabSelectedListener(this));

        });
    }

    /**
     * Gives every tab its tab_item view; call again once tabs are added after the constructor.
     */
    public void refreshTabs() {
        for (int i = 0; i < getTabCount(); i++) {
            TabLayout.Tab tab = getTabAt(i);
            // Tabs that already have a custom view are skipped, so repeated calls only fill in new
            // tabs.
            if (tab != null && tab.getCustomView() == null) {
                tab.setCustomView(createTabView(i));
            }
        }
    }

    private View createTabView(int position) {
        // Inflated with no parent, so the tab supplies the layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item, null);
        TextView textView = view.findViewById(R.id.tab_item_textview);
        textView.setText(getTabAt(position).getText());
        return view;
    }

    /**
     * The tab must already have its tab_item view, i.e. refreshTabs has run for it; both branches
     * re-copy the tab text.
     */
    void styleTab(TabLayout.Tab tab, boolean selected) {
        if (selected) {
            TextView textView = tab.getCustomView().findViewById(R.id.tab_item_textview);
            Typeface defaultFont = Typeface.defaultFromStyle(Typeface.BOLD);
            textView.setTypeface(defaultFont);
            textView.setTextColor(getResources().getColor(R.color.text_color_normal));
            textView.setText(tab.getText());
        } else {
            TextView textView = tab.getCustomView().findViewById(R.id.tab_item_textview);
            Typeface defaultFont = Typeface.defaultFromStyle(Typeface.NORMAL);
            textView.setTypeface(defaultFont);
            textView.setTextColor(getResources().getColor(R.color.unselect_tab_text_color));
            textView.setText(tab.getText());
        }
    }

    /**
     * 设置第position个为选中状态
     *
     * @param position index of the selected tab. {@code 0} base
     */
    public void setCurIndex(int position) {
        // Posted so it runs after the constructor's posted tab setup. The chosen tab is selected,
        // so the listener restyles the tab it replaces, and styled.
        post(() -> {
            // position must be a valid tab index, since getTabAt returns null otherwise.
            TabLayout.Tab tab = getTabAt(position);
            tab.select();
            styleTab(tab, true);
        });

    }

}
