package me.adore.matchmaker.util.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Crops the image from its middle to the target's rectangle, so a CornerTransformation after it
 * rounds the corners of the shape that is shown.
 */
public class RoundRectTransformation extends BitmapTransformation {

    private final String url;

    public RoundRectTransformation(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap reuse = pool.get(outWidth, outHeight,
                toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
        Bitmap result = TransformationUtils.centerCrop(reuse, toTransform, outWidth, outHeight);
        // centerCrop returns the source itself when it already has the size; the unused bitmap
        // goes back to the pool.
        if (reuse != null && reuse != result && !pool.put(reuse)) {
            reuse.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        return "RoundRectTransformation" + url;
    }
}
