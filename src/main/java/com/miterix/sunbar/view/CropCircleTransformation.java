/*
 * Crops a bitmap to a circle whose diameter is the source's shorter side. The circle is drawn with
 * a shader onto a square ARGB_8888 bitmap, taken from Glide's pool when one is free.
 */
package com.miterix.sunbar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that cuts the largest centred circle out of a picture; the corners are
 * transparent.
 */
public class CropCircleTransformation extends BitmapTransformation {
    private static final String TAG = "CropCircleTransformation";

    public CropCircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // outWidth and outHeight are not used, so a 300×200 source gives a 200×200 result.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        // Shifts the source so that its centre square lies under the circle.
        Matrix matrix = new Matrix();
        // Example: for a 300×200 source, size is 200 and the shift is (-50, 0), so source columns
        // 50 to 249 fill the square.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        // The shifted source covers the whole square, so the CLAMP edges are never reached inside
        // the circle.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        Canvas canvas = new Canvas(result);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The id is the same for every instance, which fits a transformation that takes no
        // parameters.
        return TAG;
    }
}
