/*
 * Implements ImageLoader on Glide. The five-argument display turns DisplayOptions into one Glide
 * request and sends it either to an ImageTarget through a bitmap SimpleTarget or straight into the
 * ImageView, and the two shorter display overloads delegate to it. An http url with no size and
 * original off goes through SizedUrlLoader, where the measured target size reaches DefaultSizeKey
 * to build a resized url. Shape, placeholder, disk cache strategy, animation, priority, thumbnail
 * and a VersionSignature are layered onto the request before into(). Pause, resume, low-memory and
 * clear calls forward to Glide.
 */
package me.adore.matchmaker.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import me.adore.matchmaker.cache.VersionSignature;
import me.adore.matchmaker.ui.activity.base.BaseActivity;
import me.adore.matchmaker.util.LogUtil;
import me.adore.matchmaker.util.StringUtils;
import me.adore.matchmaker.util.transform.CircleTransformation;
import me.adore.matchmaker.util.transform.CornerTransformation;
import me.adore.matchmaker.util.transform.RoundRectTransformation;

class GlideImageLoader implements ImageLoader {

    @Override
    public Bitmap loadBitmap(DisplayOptions options, String url) {
        return null;
    }


    @Override
    public Bitmap loadThumbnailBitmap(DisplayOptions options, String url) {
        return null;
    }

    @Override
    public void resumeRequests(Context context) {
        // Glide.with(context) returns the request manager for this context, so resume and pause
        // affect only requests started through it.
        Glide.with(context).resumeRequests();
    }

    @Override
    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    @Override
    public void clearMemory(Context context) {
        Glide.with(context).onLowMemory();
    }

    @Override
    public void clear(View view) {
        // Glide.clear cancels the load bound to this view and releases what it held.
        Glide.clear(view);
    }

    @Override
    public void display(@NonNull final Context context, @Nullable final ImageView view, @NonNull final DisplayOptions options,
            @Nullable final Drawable placeHolder) {
        display(context, view, null, options, placeHolder);
    }

    @Override
    public void display(@NonNull Context context, @NonNull ImageTarget targetAction,
            @Nullable DisplayOptions options, @Nullable Drawable placeholder) {
        display(context, null,targetAction, options, placeholder);
    }

    @Override
    public void display(@NonNull final Context context, @Nullable final ImageView view, @Nullable final ImageTarget targetAction, @Nullable final DisplayOptions options,
            @Nullable final Drawable placeHolder) {
        // Only BaseActivity contexts are checked; other contexts start the request regardless.
        if ((context instanceof BaseActivity) && ((BaseActivity) context).isDestroyed()) {
            //  whether the activity has been destroyed
            return;
        }

        // With no options there is nothing to load, and with neither a view nor a target there is
        // nowhere to deliver the result, so no request starts.
        if (options == null || (view == null && targetAction == null)) {
            return;
        }

        RequestManager requestManager = Glide.with(context);
        RequestManager.ImageModelRequest sizedUrlRequest = null;
        SizeKeyProvider sizeKeyProvider = null;
        // determine url.
        final String imageUrl = options.resolveUrl();
        // The sized path applies only when original is off, the url is http and a side is not
        // positive, which is exactly when resolveUrl left the url unresized. Example:
        // DisplayOptions(url) with -1×-1 takes this path; a 200×200 size does not, since
        // resolveUrl already resized it.
        if (! options.isOriginal() && StringUtils.isHttpUrl(imageUrl) && (options.getWidth() <= 0 || options.getHeight() <= 0)) {
            sizeKeyProvider = new DefaultSizeKey(options.resolveUrl());
            SizedUrlLoader urlLoader = new SizedUrlLoader(context);
            sizedUrlRequest = requestManager.using(urlLoader);
        }
        DrawableTypeRequest request;
        if (sizedUrlRequest != null) {
            // The SizeKeyProvider itself is the model. SizedUrlLoader casts it back in getUrl().
            request = sizedUrlRequest.load(sizeKeyProvider);
        } else {
            // The plain string model is used otherwise: already resized by resolveUrl when a size
            // was set, or the url as stored.
            request = requestManager.load(options.resolveUrl());
        }

        // An original image gets no shape transformation on the main request.
        if (! options.isOriginal()) {
            if (options.getShape() != ImageShape.NORMAL) {
                applyShape(context, request, options.getShape(), options.resolveUrl());
            }
        }

        if (placeHolder != null) {
            // The same drawable serves as placeholder and as error image.
            request.placeholder(placeHolder).error(placeHolder);
        }

        // Original images keep only the source data on disk; others keep both the source and the
        // transformed result.
        request.diskCacheStrategy(options.isOriginal() ? DiskCacheStrategy.SOURCE : DiskCacheStrategy.ALL);
        // When a thumbnail is enabled, the main request always takes dontAnimate(), so cross-fade
        // applies only to the thumbnail request.
        if (! options.isThumbnailEnabled() && options.isCrossFade()) {
            request.crossFade(200);
        } else {
            request.dontAnimate();
        }

        applyPriority(request, options.getPriority());

        if (options.isThumbnailEnabled()) {
            // The thumbnail url is used as given, and its shape is applied even when original is
            // set. The request listener from options is applied only here.
            DrawableTypeRequest<String> thumbnailRequest = Glide.with(context).load(options.getThumbnailUrl());
			if (options.getRequestListener() != null) {
				thumbnailRequest.listener(options.getRequestListener());
			}
            // The thumbnail keeps only its transformed result on disk.
            thumbnailRequest.diskCacheStrategy(DiskCacheStrategy.RESULT);
            if (options.isCrossFade()) {
                thumbnailRequest.crossFade(200);
            } else {
                thumbnailRequest.dontAnimate();
            }
			if (options.getShape() != ImageShape.NORMAL) {
				applyShape(context, thumbnailRequest, options.getShape(), options.getThumbnailUrl());
			}
			request.thumbnail(thumbnailRequest);
        }

        // Ties the main request's cache keys to the app version name, so entries from another
        // version name are not reused.
        request.signature(VersionSignature.create());


        if (targetAction != null) {
            // This path always decodes a Bitmap; isAsBitmap and isResize are not read. Each
            // callback informs the target first, then updates the view when one was given.
            request.asBitmap().into(new SimpleTarget<Bitmap> () {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    // The target gets the placeholder even when it is null; only the view update
                    // checks for null.
                    targetAction.onDrawableReady(placeholder);
                    if (view != null && placeholder != null) {
                        view.setImageDrawable(placeholder);
					}
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    targetAction.onLoadFailed(e, errorDrawable);
                    if (view != null && errorDrawable != null) {
                        view.setImageDrawable(errorDrawable);
                    }
                }

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transitionGlideAnimation) {
                    targetAction.onBitmapReady(bitmap);
					if (view != null && bitmap != null) {
						view.setImageBitmap(bitmap);
					}
				}
            });
        } else {
            // Reached only with a non-null view, since view and target cannot both be null past
            // the early return.
            if (options.isAsBitmap()) {
                if (options.isResize()) {
                    // override makes Glide decode at the option's width and height instead of the
                    // view's measured size.
                    request.asBitmap().override(options.getWidth(), options.getHeight()).into(view);
                } else {
                    request.asBitmap().into(view);
                }
            } else {
                if (options.isResize()) {
                    request.override(options.getWidth(), options.getHeight()).into(view);
                } else {
                    request.into(view);
                }
            }
        }
    }

    private void applyDefaults(@NonNull Context context, @NonNull ImageView view, @NonNull DisplayOptions options) {
    }

    private void applyShape(Context context, @NonNull DrawableTypeRequest request, ImageShape shape, String url) {
        switch (shape) {
            case CIRCLE:
                request.bitmapTransform(new Transformation[]{new CircleTransformation(context)});
                break;
            case NORMAL:
                // no transformation.
                break;
            case TOP_ROUND:
                request.bitmapTransform(new Transformation[]{new CornerTransformation(context, CornerTransformation.CornerType.TOP, url)});
                break;
            // Transformations run in array order: the rounded rectangle first, then the corner
            // transformation on its output.
            case TOP_ROUND_RECTANGLE:
                request.bitmapTransform(new Transformation[]{new RoundRectTransformation(context, url),
                        new CornerTransformation(context, CornerTransformation.CornerType.TOP, url)});
                break;
            case TOP_ROUND_MINI:
                // Differs from TOP_ROUND only by the two 0 arguments passed to
                // CornerTransformation.
                request.bitmapTransform(new Transformation[]{new CornerTransformation(context, 0, 0, CornerTransformation.CornerType.TOP, url)});
                break;
            case ROUND_RECTANGLE:
                request.bitmapTransform(new Transformation[]{ new RoundRectTransformation(context, url),
                        new CornerTransformation(context, CornerTransformation.CornerType.ALL, url)});
                break;
            case ROUND_RECTANGLE_MINI:
                request.bitmapTransform(new Transformation[]{new RoundRectTransformation(context, url),
                        new CornerTransformation(context, 0, 0, CornerTransformation.CornerType.ALL, url)});
                break;
        }
    }

    /**
     * Maps each ImagePriority to the Glide Priority of the same name; NORMAL arrives via default.
     */
    private void applyPriority(@NonNull DrawableTypeRequest request, ImagePriority priority) {
        if (priority == null) {
            return;
        }

        final Priority glidePriority;
        switch (priority) {
            case LOW:
                glidePriority = Priority.LOW;
                break;
            case IMMEDIATE:
                glidePriority = Priority.IMMEDIATE;
                break;
            case HIGH:
                glidePriority = Priority.HIGH;
                break;
            default:
                glidePriority = Priority.NORMAL;
        }

        request.priority(glidePriority);
    }

    /**
     * Model for SizedUrlLoader: keeps the url until Glide knows the target size, then builds the
     * final url.
     */
    private interface SizeKeyProvider {

        String buildSizedUrl(int width, int height);
    }

    private class DefaultSizeKey implements SizeKeyProvider {
        String url;
        public DefaultSizeKey(String url) {
            this.url = url;
        }

        @Override
        public String buildSizedUrl(int width, int height) {
            String resizedUrl = StringUtils.buildResizedImageUrl(url, width, height, DisplayOptions.QUALITY);
            LogUtil.log("未指定图片大小，默认ImageView大小:" + resizedUrl);
            return resizedUrl;
        }
    }

    /**
     * Accepts only SizeKeyProvider models; getUrl() casts, so any other model type throws
     * ClassCastException.
     */
    private class SizedUrlLoader extends BaseGlideUrlLoader {

        protected String getSizedUrl(SizeKeyProvider sizeKeyProvider, int width, int height) {
            return sizeKeyProvider.buildSizedUrl(width, height);
        }

        public SizedUrlLoader(Context context) {
            super(context);
        }

        /**
         * Glide passes the target's width and height here, which DefaultSizeKey folds into the
         * url.
         */
        @Override
        protected String getUrl(Object model, int width, int height) {
            return getSizedUrl((SizeKeyProvider) model, width, height);
        }
    }
}
