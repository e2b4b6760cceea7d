package me.jingbin.library.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stands in for SpacesItemDecoration of ByRecyclerView (me.jingbin.library), which no registry
 * serves: a coloured divider after each row of a linear list (below it when vertical, to its right
 * when horizontal), skipping a number of rows at the start and at the end (header and footer rows
 * of a ByRecyclerView).
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final Context context;
    private final boolean vertical;
    private final Paint paint = new Paint();
    private int headerNoShowSize;
    private int footerNoShowSize;
    private int dividerSize;
    private int leftMargin;
    private int rightMargin;

    /** orientation: 0 horizontal, 1 vertical, as in LinearLayoutManager. */
    public SpacesItemDecoration(Context context, int orientation) {
        this.context = context;
        this.vertical = orientation == RecyclerView.VERTICAL;
    }

    /** The first headerNoShowSize and the last footerNoShowSize rows get no divider. */
    public SpacesItemDecoration setNoShowDivider(int headerNoShowSize, int footerNoShowSize) {
        this.headerNoShowSize = headerNoShowSize;
        this.footerNoShowSize = footerNoShowSize;
        return this;
    }

    /**
     * colorRes: the divider colour; dividerSize: its thickness in px; the margins (dp) shorten a
     * vertical list's divider at either side.
     */
    public SpacesItemDecoration setParam(int colorRes, int dividerSize, float leftMargin, float rightMargin) {
        paint.setColor(ContextCompat.getColor(context, colorRes));
        float density = context.getResources().getDisplayMetrics().density;
        this.dividerSize = dividerSize;
        this.leftMargin = (int) (leftMargin * density + 0.5f);
        this.rightMargin = (int) (rightMargin * density + 0.5f);
        return this;
    }

    private boolean hasDivider(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        return position >= headerNoShowSize && position < state.getItemCount() - footerNoShowSize;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!hasDivider(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (vertical) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical) {
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft() + leftMargin, top,
                        parent.getWidth() - parent.getPaddingRight() - rightMargin, top + dividerSize, paint);
            } else {
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, child.getTop(), left + dividerSize, child.getBottom(), paint);
            }
        }
    }
}
