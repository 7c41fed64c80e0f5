package me.adore.matchmaker.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.g.b.j;
import com.bumptech.glide.g_2;
import com.bumptech.glide.l;
import com.bumptech.glide.load.b.c_2;
import com.bumptech.glide.load.g;
import com.bumptech.glide.p;
import com.bumptech.glide.q;

import me.adore.matchmaker.cache.VersionSignature;
import me.adore.matchmaker.ui.activity.base.BaseActivity;
import me.adore.matchmaker.util.LogUtil;
import me.adore.matchmaker.util.StringUtils;
import me.adore.matchmaker.util.transform.CircleTransformation;
import me.adore.matchmaker.util.transform.CornerTransformation;
import me.adore.matchmaker.util.transform.RoundRectTransformation;

/**
 * Builds one Glide request per display call from DisplayOptions.
 */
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
        l.b(context).k();
    }

    @Override
    public void pauseRequests(Context context) {
        l.c(context).e();
    }

    @Override
    public void clearMemory(Context context) {
        l.c(context).c();
    }

    @Override
    public void clear(View view) {
        l.a(view);
    }

    @Override
    public void display(@NonNull final Context context, @Nullable final ImageView view, @NonNull final DisplayOptions options,
            @Nullable final Drawable placeHolder) {
        // No target is passed. If view is also null, the main overload starts nothing.
        display(context, view, null, options, placeHolder);
    }

    @Override
    public void display(@NonNull Context context, @NonNull ImageTarget targetAction,
            @Nullable DisplayOptions options, @Nullable Drawable placeholder) {
        // No ImageView is passed, so the result reaches only targetAction.
        display(context, null,targetAction, options, placeholder);
    }

    @Override
    public void display(@NonNull final Context context, @Nullable final ImageView view, @Nullable final ImageTarget targetAction, @NonNull final DisplayOptions options,
            @Nullable final Drawable placeHolder) {
        // Only BaseActivity contexts are checked. Any other context, including the app context,
        // always proceeds.
        if ((context instanceof BaseActivity) && ((BaseActivity) context).isDestroyed()) {
            //  whether the activity has been destroyed
            return;
        }

        // With neither a view nor a target there is nowhere to deliver the result, so no request
        // starts.
        if (view == null && targetAction == null) {
            return;
        }

        q requestManager = l.c(context);
        q.c urlLoaderCreated = null;
        SizeKeyProvider sizeKeyProvider = null;
        // determine url.
        final String imageUrl = options.resolveUrl();
        // With no size set, resolveUrl returns the raw url. For a non-original http url,
        // DefaultSizeKey then builds the sized url from the width and height known at load time.
        if (! options.isOriginal() && StringUtils.isHttpUrl(imageUrl) && (options.getWidth() <= 0 || options.getHeight() <= 0)) {
            sizeKeyProvider = new DefaultSizeKey(options.resolveUrl());
            SizedUrlLoader urlLoader = new SizedUrlLoader(context);
            urlLoaderCreated = requestManager.a(urlLoader);
        }
        g_2 request;
        if (urlLoaderCreated != null) {
            // The SizeKeyProvider itself is the model. SizedUrlLoader casts it back in b().
            request = urlLoaderCreated.a(sizeKeyProvider);
        } else {
            request = requestManager.a(options.resolveUrl());
        }

        // Original images never get a shape transformation on the main request.
        if (! options.isOriginal()) {
            if (options.getShape() != ImageShape.NORMAL) {
                applyShape(context, request, options.getShape(), options.resolveUrl());
            }
        }

        // The same drawable is passed to both calls.
        if (placeHolder != null) {
            request.c(placeHolder).a(placeHolder);
        }

        request.a(options.isOriginal() ? c_2.SOURCE : c_2.ALL);
        // When a thumbnail is enabled, the main request always takes g(), so cross-fade applies
        // only to the thumbnail request.
        if (! options.isThumbnailEnabled() && options.isCrossFade()) {
            request.b(200);
        } else {
            request.g();
        }

        applyPriority(request, options.getPriority());

        if (options.isThumbnailEnabled()) {
            // The thumbnail url is used as given, and its shape is applied even when original is
            // set. The memory cache from options is applied only here.
            g_2<String> thumbnailRequest = l.c(context).a(options.getThumbnailUrl());
			if (options.getMemoryCache() != null) {
				thumbnailRequest.a(options.getMemoryCache());
			}
            thumbnailRequest.a(c_2.RESULT);
            if (options.isCrossFade()) {
                thumbnailRequest.b(200);
            } else {
                thumbnailRequest.g();
            }
			if (options.getShape() != ImageShape.NORMAL) {
				applyShape(context, thumbnailRequest, options.getShape(), options.getThumbnailUrl());
			}
			request.a(thumbnailRequest);
        }

        // Ties cached results to the app version name, so after the name changes earlier entries
        // no longer match.
        request.a(VersionSignature.create());


        // With a target, the result is always requested as a Bitmap and isAsBitmap and isResize
        // are ignored. The view, if any, only mirrors what the target receives.
        if (targetAction != null) {
            request.j().b(new j<Bitmap> () {
                @Override
                public void a(Drawable errorDrawable) {
                    super.a(errorDrawable);
                    targetAction.onDrawableReady(errorDrawable);
                    if (view != null && errorDrawable != null) {
                        view.setImageDrawable(errorDrawable);
					}
                }

                @Override
                public void a(Exception e, Drawable errorDrawable) {
                    super.a(e, errorDrawable);
                    targetAction.onLoadFailed(e, errorDrawable);
                    if (view != null && errorDrawable != null) {
                        view.setImageDrawable(errorDrawable);
                    }
                }

                @Override
                public void a(Bitmap bitmap, com.bumptech.glide.g.a.c<? super Bitmap> transitionGlideAnimation) {
                    targetAction.onBitmapReady(bitmap);
					if (view != null && bitmap != null) {
						view.setImageBitmap(bitmap);
					}
				}
            });
        } else {
            if (options.isAsBitmap()) {
                if (options.isResize()) {
                    // Width and height are passed as stored, so resize needs both to be set to
                    // positive values.
                    request.j().a(options.getWidth(), options.getHeight()).a(view);
                } else {
                    request.j().a(view);
                }
            } else {
                if (options.isResize()) {
                    request.e(options.getWidth(), options.getHeight()).a(view);
                } else {
                    request.a(view);
                }
            }
        }
    }

    private void applyDefaults(@NonNull Context context, @NonNull ImageView view, @NonNull DisplayOptions options) {
    }

    /**
     * Shapes without a case here add no transformation, same as NORMAL.
     */
    private void applyShape(Context context, @NonNull g_2 request, ImageShape shape, String url) {
        switch (shape) {
            case CIRCLE:
                request.a(new g[]{new CircleTransformation(context)});
                break;
            case NORMAL:
                // no transformation.
                break;
            case TOP_ROUND:
                request.a(new g[]{new CornerTransformation(context, CornerTransformation.CornerType.TOP, url)});
                break;
            case TOP_ROUND_RECTANGLE:
                // Array order is kept: RoundRectTransformation comes before CornerTransformation.
                request.a(new g[]{new RoundRectTransformation(context, url),
                        new CornerTransformation(context, CornerTransformation.CornerType.TOP, url)});
                break;
            case TOP_ROUND_MINI:
                request.a(new g[]{new CornerTransformation(context, 0, 0, CornerTransformation.CornerType.TOP, url)});
                break;
            case ROUND_RECTANGLE:
                request.a(new g[]{ new RoundRectTransformation(context, url),
                        new CornerTransformation(context, CornerTransformation.CornerType.ALL, url)});
                break;
            case ROUND_RECTANGLE_MINI:
                request.a(new g[]{new RoundRectTransformation(context, url),
                        new CornerTransformation(context, 0, 0, CornerTransformation.CornerType.ALL, url)});
                break;
        }
    }

    private void applyPriority(@NonNull g_2 request, ImagePriority priority) {
        // A null priority leaves the request's own default untouched.
        if (priority == null) {
            return;
        }

        final p glidePriority;
        switch (priority) {
            case LOW:
                glidePriority = p.LOW;
                break;
            case IMMEDIATE:
                glidePriority = p.IMMEDIATE;
                break;
            case HIGH:
                glidePriority = p.HIGH;
                break;
            default:
                // NORMAL and any value not listed map to NORMAL.
                glidePriority = p.NORMAL;
        }

        request.a(glidePriority);
    }

    /**
     * Used as the request model so the url can be built once the target size is known.
     */
    private interface SizeKeyProvider {

        String buildSizeParam(int width, int height);
    }

    private class DefaultSizeKey implements SizeKeyProvider {
        String url;
        public DefaultSizeKey(String url) {
            this.url = url;
        }

        @Override
        public String buildSizeParam(int width, int height) {
            // Uses the same quality as resolveUrl (91). The log text says no size was given, so
            // the ImageView size is used.
            String resizedUrl = StringUtils.buildResizedImageUrl(url, width, height, DisplayOptions.QUALITY);
            LogUtil.log("未指定图片大小，默认ImageView大小:" + resizedUrl);
            return resizedUrl;
        }
    }

    /**
     * Accepts only SizeKeyProvider models; b() casts, so any other model type throws
     * ClassCastException.
     */
    private class SizedUrlLoader extends com.bumptech.glide.load.c.b.a_2 {

        protected String getSizedUrl(SizeKeyProvider sizeKeyProvider, int width, int height) {
            return sizeKeyProvider.buildSizeParam(width, height);
        }

        public SizedUrlLoader(Context context) {
            super(context);
        }

        @Override
        protected String b(Object model, int width, int height) {
            return getSizedUrl((SizeKeyProvider) model, width, height);
        }
    }
}
