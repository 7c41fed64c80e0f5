/*
 * Contract for the image-loading backend that ImageManager forwards to: three display forms (view
 * and target, view only, target only), pausing and resuming requests for a context, clearing
 * memory or a view, and bitmap loads by url. ImageTarget lets a caller receive the placeholder,
 * bitmap and failure itself, and EmptyImageTarget does nothing in each of its three callbacks.
 */
package me.adore.matchmaker.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

public interface ImageLoader {

    Bitmap loadBitmap(DisplayOptions options, String url);

    Bitmap loadThumbnailBitmap(DisplayOptions options, String url);

    void resumeRequests(Context context);

    void display(@NonNull Context context, @Nullable ImageView view, @Nullable ImageTarget targetAction,
						@Nullable DisplayOptions options, @Nullable Drawable placeholder);

    void display(@NonNull Context context, @NonNull ImageView imageView, @Nullable DisplayOptions options,
						@Nullable Drawable placeHolder);

    void display(@NonNull Context context, @NonNull ImageTarget targetAction, @Nullable DisplayOptions options,
			@Nullable Drawable placeholder);

    void clear(View view);

    void pauseRequests(Context context);

    void clearMemory(Context context);

    /**
     * In GlideImageLoader, onDrawableReady receives the placeholder as a load starts (possibly
     * null), onBitmapReady the decoded bitmap, and onLoadFailed the error and the error drawable.
     */
    interface ImageTarget {
        void onBitmapReady(Bitmap bitmap);
        void onDrawableReady(Drawable drawable);
        void onLoadFailed(Exception exception, Drawable errorDrawable);
    }

	/**
	 * ImageTarget的空实现。
	 */
    class EmptyImageTarget implements ImageTarget {
        @Override
        public void onBitmapReady(Bitmap bitmap) {

        }

        @Override
        public void onDrawableReady(Drawable drawable) {

        }

        @Override
        public void onLoadFailed(Exception exception, Drawable errorDrawable) {

        }
    }
}
