package me.adore.matchmaker.util.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the corners of the image: all four, or only the top two.
 */
public class CornerTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP
    }

    /**
     * Radius used when none is given, in dp.
     */
    private static final int DEFAULT_RADIUS_DP = 6;

    private final int radius;
    private final int margin;
    private final CornerType cornerType;
    private final String url;

    public CornerTransformation(Context context, CornerType cornerType, String url) {
        this(context, (int) (context.getResources().getDisplayMetrics().density * DEFAULT_RADIUS_DP), 0,
                cornerType, url);
    }

    /**
     * @param radius corner radius in px
     * @param margin inset of the drawn image from each edge, in px
     */
    public CornerTransformation(Context context, int radius, int margin, CornerType cornerType, String url) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
        this.url = url;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        float right = width - margin;
        float bottom = height - margin;
        canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        if (cornerType == CornerType.TOP) {
            // Squares the bottom corners again by drawing over them without rounding.
            canvas.drawRect(new RectF(margin, Math.max(margin, bottom - radius), right, bottom), paint);
        }
        return result;
    }

    @Override
    public String getId() {
        return "CornerTransformation" + radius + margin + cornerType + url;
    }
}
