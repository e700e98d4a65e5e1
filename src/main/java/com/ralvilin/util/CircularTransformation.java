/*
 * Produces a new square ARGB bitmap that holds only the largest centered circle of Picasso's
 * source bitmap. It recycles the inputs and returns the fixed key "circle" for caching.
 */
package com.ralvilin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to the largest centered circle.
 */
public class CircularTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // The side is the shorter edge, and the crop is centered on the longer one. For example, a
        // 300x200 source gives size 200, cut from x 50, y 0, and then a circle of radius 100 drawn
        // at (100,100).
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        new Canvas(output).drawCircle(r, r, r, paint);
        // Picasso requires the input to be recycled when another bitmap is returned.
        if (squared != source) {
            // createBitmap can return the source itself when the crop covers all of it, so this
            // check keeps one bitmap from being recycled twice.
            squared.recycle();
        }
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        return "circle";
    }
}
