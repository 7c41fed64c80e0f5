/*
 * Process-wide facade for image loading: getInstance lazily creates one instance whose loader is a
 * GlideImageLoader, and every public method ends in a call on that loader. The display overloads
 * differ only in how they gather arguments, building DisplayOptions from a url and size, turning a
 * resource id or Bitmap into a Drawable placeholder, and substituting the application context for
 * a null one before handing off.
 */
package me.adore.matchmaker.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import me.adore.matchmaker.App;
import me.adore.matchmaker.cache.ImageCacheManager;
import me.adore.matchmaker.util.DrawableUtils;

public final class ImageManager {


    /**
     * Set once by the private constructor to the GlideImageLoader from createInstance.
     */
    ImageLoader loader;

    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile ImageManager instance;

    public static ImageManager getInstance() {
        if (instance == null) {
            synchronized (ImageManager.class) {
                if (instance == null) {
                    instance = createInstance();
                }
            }
        }
        return instance;
    }

    private ImageManager(ImageLoader loader) {
        this.loader = loader;
    }

    private static ImageManager createInstance() {
        // Every Glide call goes through this instance, so Glide is set up here with the caches
        // ImageCacheManager holds, before its first use; getCacheFile then reads Glide's disk cache.
        ImageCacheManager cache = ImageCacheManager.getInstance();
        Glide.setup(new GlideBuilder(App.appContext).setDiskCache(cache.getDiskCache())
                .setBitmapPool(cache.getBitmapPool()).setMemoryCache(cache.getMemoryCache()));
        return new ImageManager(new GlideImageLoader());
    }

    public Bitmap loadBitmap(DisplayOptions options, String url) {
        return loader.loadBitmap(options, url);
    }

    public Bitmap loadThumbnailBitmap(DisplayOptions options, String url) {
        return loader.loadThumbnailBitmap(options, url);
    }

    public void resumeRequests(Context context) {
        loader.resumeRequests(context);
    }

    public void pauseRequests(Context context) {
        loader.pauseRequests(context);
    }

    public void clearMemory(Context context) {
        loader.clearMemory(context);
    }

    public void clear(View view) {
        loader.clear(view);
    }

	@Deprecated
	public void display( @NonNull String url, @NonNull ImageView imageView) {
        // No size is given, so GlideImageLoader sizes an http url from the view's measured size.
        display(null, imageView, new DisplayOptions(url));
    }

    /**
     * Displays a square image of the given size.
     */
    public void display( @NonNull String url, @NonNull ImageView imageView, int size) {
        // The size is passed as both height and width; for example, 120 requests a 120×120 resized
        // url.
        display(null, imageView, new DisplayOptions(url, size, size));
    }

    public void display(Context context, @NonNull String url, @Nullable ImageView imageView, int size,
			@NonNull ImageShape shape) {
    		display(context, imageView, new DisplayOptions(url, size, size, shape));
    }

    /**
     * With a null targetAction the loader has neither view nor target and starts no request.
     */
    public void display(Context context, @NonNull String url, @Nullable ImageLoader.ImageTarget targetAction, int size,
			@NonNull ImageShape shape) {
    		display(context == null ? App.appContext : context, targetAction, new DisplayOptions(url, size, size, shape),
				null);   // 此处不设置placeholder
    }

    public void display(Context context, @NonNull String url, @Nullable ImageView imageView, int size,
			@NonNull ImageShape shape, @DrawableRes int resId){
    		// The resource id is resolved to the placeholder drawable by the int-placeholder
    		// overload.
    		display(context, imageView, new DisplayOptions(url, size, size, shape),  resId);
    }

    @Deprecated
    public void display(Context context, @NonNull String url, @Nullable ImageView iv){
    		display(context, iv, new DisplayOptions(url));
    }

    public void display(Context context, @Nullable ImageView view, @NonNull DisplayOptions options) {
        // 0 is handed to DrawableUtils.getDrawable as the placeholder resource.
        display(context, view,  options, 0);
    }

    public void display(Context context, @Nullable ImageView view,  @NonNull DisplayOptions options,
			@DrawableRes int placeholderRes) {
        // Whatever DrawableUtils returns, including for 0, becomes both placeholder and error
        // drawable when non-null.
        Drawable placeholder =DrawableUtils.getDrawable(context, placeholderRes);
        display(context, view, options, placeholder);
    }

    public void display(Context context, @Nullable ImageView view, @NonNull DisplayOptions options,
			@Nullable Drawable placeholder) {
        // A null context falls back to the application context, whose Glide requests follow the
        // application rather than an activity's lifecycle.
        context = context == null ? App.appContext : context;
        loader.display(context, view, options, placeholder);
    }

    public void display(Context context, @Nullable ImageView iv, @NonNull DisplayOptions options,
			@Nullable Bitmap placeholder) {
        context = context == null ? App.appContext : context;
        BitmapDrawable drawableHolder = null;
        if (placeholder != null) {
            // Wrapping with the context's resources lets the BitmapDrawable use the display
            // density.
            drawableHolder = new BitmapDrawable(context.getResources(), placeholder);
        }
        // Without a view, an EmptyImageTarget is supplied, so the request still runs and its
        // result is dropped.
        if (iv != null) {
            loader.display(context, iv, options, drawableHolder);
        } else {
            loader.display(context, new ImageLoader.EmptyImageTarget(), options, drawableHolder);    // 空实现
        }
    }

    public void display(Context context, @NonNull ImageLoader.ImageTarget targetAction, @NonNull DisplayOptions options,
						@Nullable Bitmap placeHolder) {
        context = context == null ? App.appContext : context;
        BitmapDrawable drawableHolder = null;
        if (placeHolder != null) {
            drawableHolder = new BitmapDrawable(context.getResources(), placeHolder);
        }
        loader.display(context, targetAction, options, drawableHolder);
    }

    /**
     * With both view and target, each callback informs the target first and then updates the view.
     */
    public void display(Context context, @Nullable ImageView iv, @NonNull DisplayOptions options,
						@Nullable Bitmap placeHolder, @NonNull ImageLoader.ImageTarget targetAction) {
        context = context == null ? App.appContext : context;
        BitmapDrawable drawableHolder = null;
        if (placeHolder != null) {
            drawableHolder = new BitmapDrawable(context.getResources(), placeHolder);
        }
        loader.display(context, iv, targetAction, options, drawableHolder);
    }


    public void display(Context context, @Nullable ImageView iv, @NonNull DisplayOptions options,
						@DrawableRes int placeHolderRes, @NonNull ImageLoader.ImageTarget targetAction) {
        context = context == null ? App.appContext : context;
        // The resource id becomes the placeholder and error drawable for both the view and the
        // target.
        Drawable placeholder = DrawableUtils.getDrawable(context, placeHolderRes);
        loader.display(context, iv, targetAction, options, placeholder);
    }
}
