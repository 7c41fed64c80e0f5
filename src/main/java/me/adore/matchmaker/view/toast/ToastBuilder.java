package me.adore.matchmaker.view.toast;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;

import me.adore.matchmaker.App;
import me.adore.matchmaker.R;

public class ToastBuilder extends TopToast {

    protected ClickCallback clickCallback;
    protected Object data;

    /**
     * The wrapper reads clickCallback and data at click time, so later setData or
     * setClickListener calls take effect on a toast that is already showing. Passing null keeps
     * any earlier wrapper installed, but that wrapper then does nothing.
     */
    public ToastBuilder setClickListener(ClickCallback listener) {
        this.clickCallback = listener;
        if (clickCallback != null) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCallback != null) {
                        clickCallback.onClick(data, v);
                    }
                }
            });
        }

        return this;
    }

    public ToastBuilder setData(Object data) {
        this.data = data;
        return this;
    }

    public static ToastBuilder makeNormal(String msg) {
        return makeNormal(msg, null, null);
    }

    public static ToastBuilder makeNormal(String msg, @NonNull ClickCallback listener, @NonNull Object data) {
        ToastBuilder builder = new ToastBuilder();
        builder.applyText(msg);
        builder.data = data;
        builder.setClickListener(listener);

        return builder;
    }

    public static ToastBuilder makeNormalRes(@StringRes int resId, ClickCallback listener, Object data) {
        final String msg = getStringRes(resId);
        return makeNormal(msg, listener, data);
    }

    public static ToastBuilder makeError(@StringRes int resId, ClickCallback listener, Object data) {
        final String msg = getStringRes(resId);
        return makeError(msg, listener, data);
    }

    public static ToastBuilder makeError(String msg, ClickCallback listener, Object data) {
        // Built the same way as a normal toast with only the background changed. The cast is
        // needed because setBackgroundColor returns TopToast.
        return (ToastBuilder) makeNormal(msg, listener, data)
                .setBackgroundColor(App.appContext.getResources().getColor(R.color.toast_bg_error));
    }


    public interface ClickCallback<D> {
        void onClick(D data, View view);
    }
}
