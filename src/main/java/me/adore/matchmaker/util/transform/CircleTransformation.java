/*
 * Crops the largest centred square from the source and draws it through a circular mask into a
 * pooled or new ARGB_8888 bitmap. outWidth and outHeight are ignored, so the result's side is the
 * source's shorter side.
 */
package me.adore.matchmaker.util.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops the middle square of the image and cuts it to a circle.
 */
public class CircleTransformation extends BitmapTransformation {

    public CircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // E.g. a 300x200 source gives size 200, a 200x200 centre crop and a circle of radius 100
        // centred at (100, 100).
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap square = TransformationUtils.centerCrop(null, toTransform, size, size);

        // The pool can answer null, so a fresh bitmap is made; the area outside the circle is left
        // unpainted.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        // The cropped copy is only needed for drawing; it goes back to the pool.
        if (square != toTransform && !pool.put(square)) {
            square.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        // A constant id, since this transformation has no settings that change its output.
        return "CircleTransformation";
    }
}
