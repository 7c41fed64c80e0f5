/*
 * Static view helpers: cached screen size, a lazily loaded font, brief loss of focusability, fade,
 * slide and padding animations on nineoldandroids ValueAnimator, press-to-shrink feedback, theme
 * backgrounds, image saving and the update check. The animations drive the view each frame through
 * an update listener, and where a cancel listener is added they snap to the end value on cancel.
 * Image saving goes from an ActionSheet choice to a target path from FileCache, then copies a
 * cached or local file or downloads the bitmap, and ends in insertImageToGallery. showUpdateDialog
 * compares the installed version with the entity's version before showing VersionUpdateDialog.
 */
package me.adore.matchmaker.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import me.adore.matchmaker.App;
import me.adore.matchmaker.R;
import me.adore.matchmaker.cache.ImageCacheManager;
import me.adore.matchmaker.image.ImageLoader;
import me.adore.matchmaker.image.ImageManager;
import me.adore.matchmaker.image.ImageShape;
import me.adore.matchmaker.listener.EmptyAnimatorListener;
import me.adore.matchmaker.listener.SimpleTextWatcher;
import me.adore.matchmaker.model.entity.VersionInfoEntity;
import me.adore.matchmaker.storage.FileCache;
import me.adore.matchmaker.ui.activity.base.BaseActivity;
import me.adore.matchmaker.view.dialog.ActionSheet;
import me.adore.matchmaker.view.font.EditText;
import me.adore.matchmaker.view.toast.Toaster;

/**
 * 视图动画相关工具类
 */
public class ViewUtils {
    public static final String TAG = "ViewUtils";

    /**
     * Zero means not read yet; each is filled on its first call from the default display and never
     * refreshed, so later size or orientation changes are not seen.
     */
    private static int screenWidth, screenHeight;

    public static int getScreenWidth() {
        if (screenWidth > 0) {
            return screenWidth;
        }
        WindowManager wm = (WindowManager) App.appContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        screenWidth = width;
        return width;
    }

    public static int getScreenHeight() {
        if (screenHeight > 0) {
            return screenHeight;
        }
        WindowManager wm = (WindowManager) App.appContext.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        screenHeight = height;
        return height;
    }

    /**
     * Loaded once from assets/fonts/custom.ttf; if loading fails it stays null and the next call
     * to getCustomTypeface tries again.
     */
    public static Typeface customTypeface;

    /**
     * 加载自定义字体
     * @return 返回的字体对象
     */
    public static Typeface getCustomTypeface(Context context) {
        if (customTypeface == null) {
            try {
                customTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/custom.ttf");
            } catch (Exception e) {
            }
        }
        return customTypeface;
    }

    /**
     * Built with the no-argument Handler constructor when the class loads, so it runs on the
     * looper of the thread that first uses ViewUtils. The message code matches the one sent by
     * disableFocusTemporarily, and obj carries the view to make focusable again.
     */
    static Handler focusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    ((View)msg.obj).setFocusable(true);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 临时禁掉view可获得焦点的能力
     * @param view 要操作的view
     */
    public static void disableFocusTemporarily(View view) {
        disableFocusTemporarily(view, 300);
    }

    /**
     * Focusability is dropped at once and restored by a delayed message; each call queues its own
     * message, so calls at 0 ms and 100 ms with 300 ms delays restore it at 300 ms. A null view is
     * ignored.
     */
    public static void disableFocusTemporarily(View view, long delayMillisecond) {
        if (view != null) {
            view.setFocusable(false);
            Message msg = new Message();
            msg.obj = view;
            msg.what = 1000;
            focusHandler.sendMessageDelayed(msg, delayMillisecond);
        }
    }

    public static void fadeIn(final View view, final int duration) {
        fadeIn(view, duration, null);
    }

    public static void fadeIn(final View view, final int duration, final Animator.AnimatorListener listener) {
        // A view that is already VISIBLE is left alone. Alpha is set to 0 before showing it so it
        // never shows at full opacity before the animation starts.
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0);
            view.setVisibility(View.VISIBLE);
            // The animator starts from a Runnable posted to a Handler on the calling thread, so it
            // begins on a later pass of that thread's message loop; the calling thread needs a
            // Looper.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                    animator.setDuration(duration);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (Float)(animation.getAnimatedValue());
                            view.setAlpha(value);
                        }
                    });
                    if (listener != null) {
                        animator.addListener(listener);
                    }
                    animator.start();
                }
            });
        }
    }

    public static void fadeOut(final View view, final int duration) {
        // A null or GONE view is skipped; an INVISIBLE view is still animated and then made GONE.
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                       @Override
                       public void onAnimationUpdate(ValueAnimator animation) {
                           float value = (Float)(animation.getAnimatedValue());
                           view.setAlpha(value);
                       }
                   }
        );
        // Both cancel and end make the view GONE, since onAnimationEnd calls onAnimationCancel;
        // alpha stays where it stopped, which fadeIn resets to 0 before showing the view again.
        animator.addListener(new EmptyAnimatorListener() {
             @Override
             public void onAnimationCancel(Animator animator) {
                 super.onAnimationCancel(animator);
                 view.setVisibility(View.GONE);
             }

             @Override
             public void onAnimationEnd(Animator animator) {
                 onAnimationCancel(animator);
             }
         }
        );
        animator.start();
    }

    /**
     * With duration 0 the translation jumps to toValue and null is returned; otherwise the
     * returned animator has already started. HORIZONTAL moves along X, any other orientation along
     * Y.
     */
    public static ValueAnimator slideAnimate(final View view, final int orientation, final float fromValue, final float toValue, final int duration) {
        ValueAnimator valueAnimator = null;
        if (duration == 0) {
            if (orientation == LinearLayout.HORIZONTAL) {
                view.setTranslationX(toValue);
            } else {
                view.setTranslationY(toValue);
            }
        } else {
            view.clearAnimation();
            valueAnimator = ValueAnimator.ofFloat(fromValue, toValue);
            valueAnimator.setDuration(duration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float)(animation.getAnimatedValue());
                    if (orientation == LinearLayout.HORIZONTAL) {
                        view.setTranslationX(value);
                    } else {
                        view.setTranslationY(value);
                    }
                }
            });
            // On cancel the translation snaps to toValue; a normal end reaches it through the last
            // update, so onAnimationEnd is not overridden.
            valueAnimator.addListener(new EmptyAnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    if (orientation == LinearLayout.HORIZONTAL) {
                        view.setTranslationX(toValue);
                    } else {
                        view.setTranslationY(toValue);
                    }
                }
            });
            valueAnimator.start();
        }
        return valueAnimator;
    }

    /**
     * Only the top padding moves, from startPadding to endPadding, with the other sides read again
     * each frame; duration 0 sets endPadding at once and returns null.
     */
    public static ValueAnimator animatePadding(final View view, final int startPadding, final int endPadding, final int duration) {
        view.clearAnimation();
        ValueAnimator valueAnimator = null;
        if (duration == 0) {
            view.setPadding(view.getPaddingLeft(), endPadding, view.getPaddingRight(), view.getPaddingBottom());
        } else {
            valueAnimator = ValueAnimator.ofFloat(startPadding, endPadding);
            valueAnimator.setDuration(duration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float px = (Float)(animation.getAnimatedValue());
                                    // The animated float is truncated to whole pixels, e.g. 12.8
                                    // becomes 12.
                                    view.setPadding(view.getPaddingLeft(), (int)px, view.getPaddingRight(), view.getPaddingBottom());
                                }
                            }
            );
            valueAnimator.addListener(new EmptyAnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    view.setPadding(view.getPaddingLeft(), endPadding, view.getPaddingRight(), view.getPaddingBottom());
                }
            });
            valueAnimator.start();
        }
        return valueAnimator;
    }

    /**
     * Gives the custom EditText a right-side clear icon, shown while there is text, that empties
     * the field when tapped.
     */
    public static void addClearButton(final EditText editText) {
        editText.setOnCompoundRightClickListener(new EditText.CompoundRightClickListener() {
            @Override
            public void onClick(EditText view) {
                view.setText("");
            }
        });
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compound drawables come as left, top, right, bottom, so index 2 is the right
                // icon; they are reset only when text appears or disappears, so typing the first
                // character adds the icon, deleting the last removes it, and other edits change
                // nothing.
                Drawable[] drawables = editText.getCompoundDrawables();
                if (s.length() > 0 && drawables[2] == null) {
                    drawables[2] = App.appContext.getResources().getDrawable(R.drawable.ic_reg_edit_clear);
                    editText.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
                } else if (s.length() == 0 && drawables[2] != null) {
                    drawables[2] = null;
                    editText.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
                }
            }
        });
    }

    /**
     * The default shrinks the view to 95% of its size while pressed.
     */
    public static void enableScaleOnPress(View target) {
        enableScaleOnPress(target, 0.95f);
    }

    public static void enableScaleOnPress(final View target, final float shrink) {
        if (target != null) {
            target.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Down shrinks to shrink with a short overshoot; up and cancel scale back to
                    // 1. Returning false leaves the event unconsumed, so the view's own press and
                    // click handling still run.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            target.clearAnimation();
                            target.animate()
                                    .scaleX(shrink)
                                    .scaleY(shrink)
                                    .setInterpolator(new OvershootInterpolator(2.0f))
                                    .setDuration(150)
                                    .start();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            target.clearAnimation();
                            target.animate()
                                    .scaleX(1)
                                    .scaleY(1)
                                    .setInterpolator(new OvershootInterpolator(2.0f))
                                    .setDuration(150)
                                    .start();
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 设置ActionBar图标按钮背景
     */
    public static void setActionBarItemBackground(View view, boolean withCircleRipple) {
        // setBackground needs Jelly Bean or later, so older versions are left unchanged; with
        // withCircleRipple true the background is set only on Lollipop or later, and a null theme
        // drawable changes nothing.
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!withCircleRipple || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Drawable drawable = getThemeDrawable(view.getContext(), android.R.attr.actionBarItemBackground);
                if (drawable != null) {
                    view.setBackground(drawable);
                }
            }
        }
    }

    /**
     * Same version and null rules as setActionBarItemBackground, using the selectable item
     * background.
     */
    public static void setSelectableItemBackground(View view, boolean withCircleRipple) {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!withCircleRipple || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Drawable drawable = getThemeDrawable(view.getContext(), android.R.attr.selectableItemBackground);
                if (drawable != null) {
                    view.setBackground(drawable);
                }
            }
        }
    }

    /**
     * Same version and null rules as setActionBarItemBackground, using the borderless selectable
     * background.
     */
    public static void setSelectableItemBackgroundBorderless(View view, boolean withCircleRipple) {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!withCircleRipple || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Drawable drawable = getThemeDrawable(view.getContext(), android.R.attr.selectableItemBackgroundBorderless);
                if (drawable != null) {
                    view.setBackground(drawable);
                }
            }
        }
    }

    /**
     * Resolves the attribute against R.style.Theme_Base, not the view's own theme, and recycles
     * the TypedArray after reading index 0; an unresolved attribute gives null.
     */
    private static Drawable getThemeDrawable(@NonNull Context context, @AttrRes int attrId) {
        TypedArray a = context.obtainStyledAttributes(R.style.Theme_Base, new int[]{attrId});
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        return drawable;
    }

    /**
     * Range is the scrollable distance, content minus visible extent. This is an instance method,
     * so callers need a ViewUtils object. With range 500, offset 0 gives false for direction -1
     * and true for a positive direction; at offset 499 forward returns false, because 499 is not
     * less than 499.
     */
    public boolean canScrollVertically(RecyclerView recyclerView, int direction) {
        final int offset = recyclerView.computeVerticalScrollOffset();
        final int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }

    public static void saveImage(final Activity activity, final String imageUrl) {
        // A title of 0 makes showSaveImageDialog use its default menu label.
        ViewUtils.showSaveImageDialog(activity, imageUrl, 0);
    }

    /**
     * 图片保存菜单对话框
     */
    public static void showSaveImageDialog(final Activity activity, final String imageUrl, @StringRes int saveMenuTitle) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        final int saveMenuTitleId = saveMenuTitle == 0 ? R.string.photo_save_btn_to_phone : saveMenuTitle;
        ActionSheet actionSheet = new ActionSheet(activity);
        actionSheet.setItems(new String[]{activity.getString(saveMenuTitleId)});
        actionSheet.setOnItemClickListener(new ActionSheet.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The sheet holds one item, so only position 0 saves; any exception on the save
                // path shows the failure toast.
                if (position == 0) {
                    try {
                        final String newImageFileName = FileCache.newImageFilePath(imageUrl);
                        // A null path from FileCache means there is nowhere to save, so the
                        // can't-save toast is shown.
                        if (newImageFileName == null) {
                            Toaster.showErrorRes(R.string.photo_save_can_not);
                        } else {
                            // Any URL starting with http, https included, counts as remote: a
                            // non-empty cached copy is copied into the new file, else the image is
                            // downloaded. Anything else is read as a local file path.
                            if (imageUrl.toLowerCase().startsWith("http")) {
                                File cacheFile = ImageCacheManager.getInstance().getCacheFile(imageUrl);
                                if (!FileUtils.isFileEmpty(cacheFile)) {
                                    insertImageToGallery(FileUtils.writeStreamToFile(new FileInputStream(cacheFile), newImageFileName), activity);
                                } else {
                                    downloadAndSaveImage(newImageFileName, activity, imageUrl);
                                }
                            } else {
                                insertImageToGallery(FileUtils.writeStreamToFile(new FileInputStream(new File(imageUrl)), newImageFileName), activity);
                            }
                        }
                    } catch (Exception e) {
                        Toaster.showErrorRes(R.string.photo_save_fail);
                    }
                }
            }
        });
        actionSheet.show();
    }

    private static void downloadAndSaveImage(final String newImageFilePath, final Activity activity, final String imageUrl) {
        // The save happens in the onBitmapReady callback, so this method returns before the file
        // is written; a load failure shows the failure toast.
        ImageManager.getInstance().display(activity, imageUrl, new ImageLoader.EmptyImageTarget() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                File newImageFile = new File(newImageFilePath);
                DrawableUtils.saveBitmap(bitmap, newImageFile);
                insertImageToGallery(newImageFile, activity);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                Toaster.showErrorRes(R.string.photo_save_fail);
            }
        }, -1, ImageShape.NORMAL);
    }

    private static void insertImageToGallery(File newImageFile, Context context) {
        // The success toast depends only on the saved file being non-empty; an error while copying
        // into the media store is just printed. An empty or missing file shows the failure toast
        // instead.
        boolean ok = !FileUtils.isFileEmpty(newImageFile);
        if (ok) {
            Toaster.showRes(R.string.photo_save_success);
            try {
                // The media store takes no path to a file of the app any more: the gallery gets a
                // copy of the file's bytes, its type named by the file's extension.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, newImageFile.getName());
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                InputStream in = new FileInputStream(newImageFile);
                OutputStream out = context.getContentResolver().openOutputStream(uri);
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at end of file.
                for (int len; (len = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toaster.showErrorRes(R.string.photo_save_fail);
        }
    }

    /**
     * 应用版本更新
     * @param activity 目标<tt>Activity</tt>
     * @param versionInfo 版本信息
     * @param showIfLatest <tt>true</tt> - 如果是最新版本也提示;<tt>false</tt> - 仅当有新版本发布时才弹窗
     */
    public static void showUpdateDialog(final BaseActivity activity, final VersionInfoEntity versionInfo, boolean showIfLatest) {
        // A null entity or empty version ends the check with no toast, even when showIfLatest is
        // true.
        if (versionInfo == null || TextUtils.isEmpty(versionInfo.getVersion())) {
            return;
        }

        // Compares the versions segment by segment, so "2.10.0" is older than "3.0.0"; a missing
        // segment counts as 0. A non-numeric segment throws NumberFormatException.
        String[] currentVersion = DeviceUtils.getAppVersionName(activity).split("\\.");
        String[] newVersion = versionInfo.getVersion().split("\\.");
        int newer = 0;
        for (int i = 0; newer == 0 && i < Math.max(currentVersion.length, newVersion.length); i++) {
            newer = Integer.compare(i < newVersion.length ? Integer.parseInt(newVersion[i]) : 0,
                    i < currentVersion.length ? Integer.parseInt(currentVersion[i]) : 0);
        }
        // newer is positive only when the entity's version is higher, e.g. current 1.2 against
        // 1.2.1 compares 1 with 1, 2 with 2, then 1 with 0. An equal or older version shows the
        // no-update toast, and only when showIfLatest is set.
        if (newer > 0) {
            new VersionUpdateDialog(activity, activity, versionInfo).show();
        } else {
            if (showIfLatest) {
                Toaster.showRes(R.string.toast_version_update_no_new);
            }
        }
    }
}
