package com.jalvatro.dogtraining.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Draws the drawable as a circle clipped to the smaller side, with an optional stroke border;
 * other drawables fall back to plain drawing.
 */
public class CircleImageView extends AppCompatImageView {

    // The paint that draws the image
    public Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The shader of the image paint
    public BitmapShader shader;
    // The shader matrix of the image shader
    public Matrix shaderMatrix = new Matrix();
    // The paint that draws the border
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The bitmap of the image
    public Bitmap bitmap;
    // The border width

    public float borderWidth = dpToPx(0);

    // The border color

    public int borderColor = 0x80bebebe; // 带透明

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 将 drawable 转为 bitmap，仅支持 BitmapDrawable 和 ColorDrawable，其他返回 null
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = null;
        if (drawable instanceof ColorDrawable) {
            // ColorDrawable bounds may be empty before layout, and createBitmap throws on zero
            // width or height.
            Rect bounds = drawable.getBounds();
            int width = bounds.right - bounds.left;
            int height = bounds.bottom - bounds.top;
            int color = ((ColorDrawable) drawable).getColor();

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
        }

        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmapFromDrawable(getDrawable());

        if (bitmap != null) {
            int circleDiameter = Math.min(getWidth(), getHeight());

            // If the bitmap is changed, update the shader and store the new bitmap.
            if (shader == null || !bitmap.equals(this.bitmap)) {
                this.bitmap = bitmap;
                shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }

            if (shader != null) {
                // Scale the bitmap evenly so its shorter side fills the circle, centred, and clip
                // the rest
                float scale = (circleDiameter - borderWidth * 2) / Math.min(bitmap.getWidth(), bitmap.getHeight());
                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate((circleDiameter - borderWidth * 2 - bitmap.getWidth() * scale) / 2,
                        (circleDiameter - borderWidth * 2 - bitmap.getHeight() * scale) / 2);
                shader.setLocalMatrix(shaderMatrix);
            }

            imagePaint.setShader(shader);

            // Set up the border paint
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);

            //绘制圆形边框
            canvas.drawCircle((float) circleDiameter / 2, (float) circleDiameter / 2,
                    ((float) circleDiameter / 2) - (borderWidth / 2), borderPaint);
            // 平移圆心坐标
            canvas.translate(borderWidth, borderWidth);
            // Draw a circled bitmap
            canvas.drawCircle((float) circleDiameter / 2 - borderWidth, (float) circleDiameter / 2 - borderWidth,
                    ((float) circleDiameter / 2 - borderWidth), imagePaint);
        } else {
            super.onDraw(canvas);
        }
    }

    private int dpToPx(int dp) {
        // Adding 0.5 rounds to the nearest pixel, e.g. 3 dp at density 2.75 gives 8.25, which
        // becomes 8.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
