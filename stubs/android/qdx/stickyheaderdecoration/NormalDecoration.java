package qdx.stickyheaderdecoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stands in for NormalDecoration of StickyHeaderDecoration (qdx.stickyheaderdecoration), which no
 * registry serves: rows with the same header name form a group; a band with the name is drawn
 * above each group's first row, and the band of the group at the top stays pinned there until
 * the next group's band pushes it out.
 */
public abstract class NormalDecoration extends RecyclerView.ItemDecoration {

    private final Paint bandPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int headerHeight = 60;

    public NormalDecoration() {
        bandPaint.setColor(0xFFF2F2F2);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(40);
    }

    /** The header name of the row at position. */
    public abstract String getHeaderName(int position);

    /** In px. */
    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
        textPaint.setTextSize(headerHeight * 0.45f);
    }

    private boolean isFirstInGroup(int position) {
        return position == 0 || !getHeaderName(position).equals(getHeaderName(position - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, position != RecyclerView.NO_POSITION && isFirstInGroup(position) ? headerHeight : 0, 0, 0);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = getHeaderName(position);
            if (i == 0) {
                int bottom = Math.max(headerHeight, child.getTop());
                boolean lastInGroup = position + 1 < state.getItemCount() && !name.equals(getHeaderName(position + 1));
                if (lastInGroup && child.getBottom() < bottom) {
                    bottom = child.getBottom();
                }
                drawBand(c, parent, name, bottom);
            } else if (isFirstInGroup(position)) {
                drawBand(c, parent, name, child.getTop());
            }
        }
    }

    private void drawBand(Canvas c, RecyclerView parent, String name, int bottom) {
        c.drawRect(parent.getPaddingLeft(), bottom - headerHeight, parent.getWidth() - parent.getPaddingRight(), bottom, bandPaint);
        float baseline = bottom - headerHeight / 2f - (textPaint.ascent() + textPaint.descent()) / 2;
        c.drawText(name, parent.getPaddingLeft() + headerHeight / 2f, baseline, textPaint);
    }
}
