/*
 * Draws Picasso's source bitmap into a new ARGB bitmap of the same size as a rounded rectangle
 * inset by a margin. Everything outside the rectangle stays transparent, and the source is
 * recycled.
 */
package com.ralvilin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds the image's corners with radius px, inset by margin px on every side.
 */
public class RoundedTransformation implements Transformation {

    private final int mRadius;
    private final int mMargin;

    public RoundedTransformation(int radius, int margin) {
        mRadius = radius;
        mMargin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // With a 100x80 source, margin 4 and radius 10, the rectangle spans (4,4) to (96,76). The
        // clamped shader paints the source at its own coordinates, so a 4px border of the image is
        // cut away rather than shrunk.
        new Canvas(output).drawRoundRect(new RectF(mMargin, mMargin, source.getWidth() - mMargin,
                source.getHeight() - mMargin), mRadius, mRadius, paint);
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // Both parameters are part of the key, so differently configured instances get separate
        // cache entries.
        return "rounded(radius=" + mRadius + ", margin=" + mMargin + ")";
    }
}
