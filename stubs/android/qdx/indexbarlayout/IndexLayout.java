package qdx.indexbarlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Stands in for IndexLayout of IndexBarLayout (qdx.indexbarlayout), which no registry serves: a
 * frame with an A-Z index bar at its right edge, centred, over whatever else it holds.
 */
public class IndexLayout extends FrameLayout {

    private final IndexBar indexBar;
    private float heightRatio = 1f;

    public IndexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        indexBar = new IndexBar(context);
        int width = (int) (24 * getResources().getDisplayMetrics().density);
        addView(indexBar, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    public IndexBar getIndexBar() {
        return indexBar;
    }

    /** The bar's height as a share of this layout's height. */
    public void setIndexBarHeightRatio(float ratio) {
        heightRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bringChildToFront(indexBar);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams params = (LayoutParams) indexBar.getLayoutParams();
        params.height = (int) (MeasureSpec.getSize(heightMeasureSpec) * heightRatio);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
