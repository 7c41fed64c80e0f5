package me.adore.matchmaker.listener;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class KeyboardUtils {
    private static InputMethodManager inputMethodManager = null;

    private KeyboardUtils(Context context) {
    }

    /**
     * Caches one InputMethodManager for the whole process. An Activity is swapped for its
     * application context so the static field never keeps an Activity reachable.
     */
    private static synchronized void initInputMethodManager(Context context) {
        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }

        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    public static void showKeyboard(Context context, final View view) {
        initInputMethodManager(context);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, final View view) {
        initInputMethodManager(context);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void setEditorActionCallback(final Context context, final EditText editText, final Runnable action) {
        initInputMethodManager(context);
        editText.setOnEditorActionListener(EditorActionListener.create(context, editText, action));
    }

    /**
     * Only IME_ACTION_GO is consumed: the keyboard is hidden before the action runs. Any other
     * action returns false so the default handling still applies.
     */
    static boolean handleEditorAction(Context context, EditText editText, Runnable action, TextView textView, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_GO) {
            hideKeyboard(context, editText);
            action.run();
            handled = true;
        }
        return handled;

    }
}
