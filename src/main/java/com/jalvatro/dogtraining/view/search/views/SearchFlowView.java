/*
 * Lays out text tags in wrapping horizontal rows. Each addTags call measures every tag and appends
 * it to the current row until the running width would pass the screen width minus 60 px, then
 * starts a new row. The rows, the current row index and the running width are shared state, which
 * setItems resets by removing all views and creating a fresh first row. Tapping a tag passes its
 * trimmed text to the registered click listener.
 */
package com.jalvatro.dogtraining.view.search.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalvatro.dogtraining.R;

import com.jalvatro.dogtraining.util.DensityUtil;

import java.util.ArrayList;

public class SearchFlowView extends LinearLayout {
    public interface FlowItemClickListener {
        void onItemClick(String text);
    }

    /**
     * Row containers in display order; rowIndex points at the last one, which receives new tags.
     */
    public ArrayList<LinearLayout> rows;

    public int rowIndex;
    /**
     * Pixels used so far in the current row, counting each tag's width plus its left margin.
     */
    public int currentRowWidth;
    public LayoutParams itemParams;

    public FlowItemClickListener itemClickListener;
    public Context context;

    public SearchFlowView(Context context) {
        this(context, null);
    }

    public SearchFlowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Every row gets these same params: full width and a fixed 38 dp height.
        itemParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 38));
        // Ensures rows is never empty, so addTags can always append to rows.get(rowIndex).
        initFirstRow();
    }

    public void setItems(ArrayList<String> items) {
        removeAllViews();
        initFirstRow();
        addTags(items);
    }

    private void initFirstRow() {
        currentRowWidth = 0;
        rowIndex = 0;
        rows = new ArrayList<>();
        LinearLayout firstRow = new LinearLayout(context);
        firstRow.setOrientation(LinearLayout.HORIZONTAL);
        firstRow.setBackgroundColor(Color.WHITE);
        firstRow.setLayoutParams(itemParams);
        addView(firstRow);
        rows.add(firstRow);
    }

    public void setOnFlowItemClick(FlowItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void addTags(ArrayList<String> items) {
        // The 60 is subtracted in raw pixels, not dp.
        int contentWidth = DensityUtil.getScreenWidth(context) - 60;
        // One params object, held in a one-element array, is shared by all tags in this call, so
        // the margins set below are the same for each tag.
        final LayoutParams[] tagParams = {new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)};
        for (String item : items
        ) {
            final TextView tagView = new TextView(context);
            int leftMargin = DensityUtil.dp2px(context, 16);
            tagParams[0].setMargins(leftMargin, DensityUtil.dp2px(context, 6), 0, DensityUtil.dp2px(context, 6));
            tagView.setLayoutParams(tagParams[0]);
            tagView.setTextColor(getResources().getColor(R.color.text_color_sub));
            tagView.setGravity(Gravity.CENTER);
            tagView.setBackground(getResources().getDrawable(R.drawable.tag_bg_gray));
            tagView.setText(item);
            // Measuring with unspecified specs gives the tag's natural width from its text and
            // background.
            tagView.measure(0, 0);
            int width = tagView.getMeasuredWidth();
            currentRowWidth += (width + leftMargin);
            // Example: contentWidth 1020 and a running width of 960; a 60 px tag plus a 42 px
            // margin makes 1062, so a new row starts with width 102. A tag wider than contentWidth
            // still gets a row of its own and is not split.
            if (currentRowWidth > contentWidth) {
                currentRowWidth = width + leftMargin;
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setLayoutParams(itemParams);
                row.addView(tagView);
                addView(row);
                rows.add(row);
                rowIndex += 1;
            } else {
                rows.get(rowIndex).addView(tagView);
            }
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Reads the text from the view at click time and trims it.
                        itemClickListener.onItemClick(tagView.getText().toString().trim());
                    }
                }
            });

        }
    }
}
