/*
 * Draws the image's drawable clipped to a rounded rectangle. onDraw paints the bitmap stretched to
 * the full view, then paints a rounded-rect mask with DST_IN, which keeps only the pixels under
 * the mask. The constructor puts the view on a software layer, where this two-pass compositing
 * runs. setRadius sets the corner size in dp.
 */
package com.jalvatro.dogtraining.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    public Paint paint;
    public PorterDuffXfermode xfermode;
    /**
     * Corner radius in pixels, set by setRadius; at 0 the mask is a plain rectangle and nothing is
     * clipped.
     */
    public float radius;

    public static final String TAG = "RoundImageView";

    public RoundImageView(@NonNull Context context) {
        this(context,null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap != null) {
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bitmap, null, rect, paint);
            paint.setXfermode(xfermode);
            Bitmap mask = createRoundBitmap(getWidth(), getHeight(), rect);
            canvas.drawBitmap(mask, null, rect, paint);
            // Cleared so the first pass of the next frame draws normally rather than masking.
            paint.setXfermode(null);
        }
    }

    /**
     * A new mask bitmap is built on every draw, sized to the view.
     */
    private Bitmap createRoundBitmap(int width, int height, RectF rect) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(rect, radius, radius, paint);
        return bitmap;
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof ColorDrawable) {
            // A ColorDrawable has no pixels of its own, so it is painted into a bitmap the size of
            // its bounds.
            Rect bounds = drawable.getBounds();
            int width = bounds.right - bounds.left;
            int height = bounds.bottom - bounds.top;
            int color = ((ColorDrawable) drawable).getColor();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
            return bitmap;
        }
        return null;
    }

    public void setRadius(int r) {
        // Rounded to the nearest pixel: 4 dp at density 2.75 gives 11 + 0.5, truncated to 11.
        radius = dpToPx(r);
        invalidate();
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


}
