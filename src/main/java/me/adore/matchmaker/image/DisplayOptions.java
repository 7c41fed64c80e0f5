/*
 * Mutable settings for one image request: url, target size, shape, thumbnail, cross-fade,
 * priority, listener and bitmap flags, read by GlideImageLoader to build its Glide request. Every
 * constructor ends in the six-argument one, which runs normalize() to derive a thumbnail url and
 * to default the shape and url; setThumbnailEnabled and setThumbnailUrl run it again, other
 * setters do not. resolveUrl turns the stored url into a server-resized one when a positive size
 * is known and original is off.
 */
package me.adore.matchmaker.image;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import me.adore.matchmaker.util.StringUtils;
import me.adore.matchmaker.util.ViewUtils;

public class DisplayOptions {

    /**
     * Quality passed to buildResizedImageUrl for main images; derived thumbnails use 50.
     */
    public static final int QUALITY = 91;
    /**
     * Measured once when the class initializes, so later changes to the screen size are not seen.
     */
    public static final int SCREEN_WIDTH = ViewUtils.getScreenWidth();
    public static final int SCREEN_HEIGHT = ViewUtils.getScreenHeight();

	/**
	 * Should the original image be loaded?
	 */
	private boolean original;

	/**
	 * Should the image be loaded as a bitmap?
	 */
	private boolean asBitmap;

	/**
	 * When true and no ImageTarget is given, GlideImageLoader overrides the decode size with width
	 * and height.
	 */
	private boolean resize;

    /**
     * Requested width
     */
    private int width;

    /**
     * Requested height
     */
    private int height;

	/**
	 * normalize() turns a null url into an empty string; setUrl does not run normalize().
	 */
	@NonNull
	private String url;

    private boolean thumbnailEnabled;

    private String thumbnailUrl;

    private com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> requestListener;

    private ImageShape shape;

	private boolean crossFade;

    /**
     * Null leaves the Glide request's priority unchanged.
     */
    private ImagePriority priority;

    public DisplayOptions(String url) {
        this(url, null);
    }

    public DisplayOptions(String url, ImageShape shape) {
        // -1 for both sizes means no size: resolveUrl returns the url unchanged and
        // GlideImageLoader sizes http urls from the view instead.
        this(url, -1, -1, shape);
    }

    public DisplayOptions(String url, int height, int width) {
        this(url, height, width, null);
    }

    public DisplayOptions(String url, int height, int width, ImageShape shape) {
        this(url, height, width, false, null, shape);
    }

    public DisplayOptions(String url, int height, int width, ImageShape shape, boolean hasThumbnail, boolean crossFade) {
        // crossFade is set after normalize() has run; normalize() does not read it.
        this(url, height, width, hasThumbnail, null, shape);
        this.crossFade = crossFade;
    }

    public DisplayOptions(@NonNull String url, @IntRange(from = 1) int height, @IntRange(from = 1) int width,
			boolean hasThumbnail, @Nullable String thumbnailUrl, @Nullable ImageShape shape) {
    		this.url = url;
        this.width = width;
        this.height = height;
        this.thumbnailEnabled = hasThumbnail;
        this.thumbnailUrl = thumbnailUrl;
        this.shape = shape;
        normalize();
    }

    /**
     * Example: 800×600 with no thumbnail url gives a 200×150 thumbnail at quality 50, since both
     * sides exceed 500; 400×600 fails that test and gives 200×300; -1×-1 gives 0×0, as -1 / 2
     * truncates to 0.
     */
    private void normalize() {
        if (thumbnailEnabled) {
            if (TextUtils.isEmpty(thumbnailUrl)) {
                if (width > 500 && height > 500) {
                    thumbnailUrl = StringUtils.buildResizedImageUrl(url, width / 4, height / 4, 50);
                } else {
                    thumbnailUrl = StringUtils.buildResizedImageUrl(url, width / 2, height / 2, 50);
                }
            }
        }

        if (shape == null) {
            shape = ImageShape.NORMAL;
        }

        if (url == null) {
            url = "";
        }
    }

	public boolean isOriginal() {
		return original;
	}

	public void setOriginal(boolean original) {
		this.original = original;
	}

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public void setAsBitmap(boolean asBitmap) {
        this.asBitmap = asBitmap;
    }

    public boolean isResize() {
        return resize;
    }

    public void setResize(boolean resize) {
        this.resize = resize;
    }

    /**
     * Example: 300×200 with an https url gives buildResizedImageUrl(url, 300, 200, 91), since the
     * lowercase prefix check on http also matches https; original set, a non-positive side or
     * another scheme returns the url as stored.
     */
    public String resolveUrl() {
        if (! original && getWidth() > 0 && getHeight() > 0) {
            if (url.toLowerCase().startsWith("http")) {
                return StringUtils.buildResizedImageUrl(url, width, height, QUALITY);
            }
        }

        return url;
    }

    public String getUrl() {
        return url;
    }

    public DisplayOptions setUrl(@NonNull String url) {
        this.url = url;
        return this;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Size setters do not rerun normalize(), so a thumbnail url already derived keeps the old
     * size.
     */
    public DisplayOptions setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public DisplayOptions setWidth(int width) {
        this.width = width;
        return this;
    }

    public boolean isThumbnailEnabled() {
        return thumbnailEnabled;
    }

    /**
     * Enabling derives a thumbnail url from the current size if none is set; disabling keeps any
     * earlier thumbnailUrl.
     */
    public DisplayOptions setThumbnailEnabled(boolean thumbnailEnabled) {
        this.thumbnailEnabled = thumbnailEnabled;
        normalize();
        return this;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Also turns the thumbnail on; an empty string lets normalize() derive one from the main url.
     */
    public DisplayOptions setThumbnailUrl(@NonNull String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
        this.thumbnailEnabled = true;
        normalize();
        return this;
    }

    public com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> getRequestListener() {
        return requestListener;
    }

    public void setRequestListener(com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable> requestListener) {
        this.requestListener = requestListener;
    }

    public ImageShape getShape() {
        return shape;
    }

    public DisplayOptions setShape(ImageShape shape) {
        this.shape = shape;
        return this;
    }

	public DisplayOptions setCrossFade(boolean crossFade) {
		this.crossFade = crossFade;
		return this;
	}

	public boolean isCrossFade() {
		return crossFade;
	}

    public DisplayOptions setPriority(ImagePriority priority) {
        this.priority = priority;
        return this;
    }

    public ImagePriority getPriority() {
        return priority;
    }
}
