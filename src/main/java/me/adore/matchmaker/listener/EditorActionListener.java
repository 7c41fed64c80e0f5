package me.adore.matchmaker.listener;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Forwards editor actions to KeyboardUtils.handleEditorAction, using the context, field and action
 * captured at creation.
 */
final class EditorActionListener implements TextView.OnEditorActionListener {
    private final Context context;
    private final EditText editText;
    private final Runnable action;

    private EditorActionListener(Context context, EditText editText, Runnable action) {
        this.context = context;
        this.editText = editText;
        this.action = action;
    }

    public static TextView.OnEditorActionListener create(Context context,
                                                         EditText editText, Runnable action) {
        return new EditorActionListener(context, editText, action);
    }

    @Override
    public boolean onEditorAction(TextView textView, int  actionId, KeyEvent event) {
        // The return value tells the text view whether the action was consumed.
        return KeyboardUtils.handleEditorAction(context, editText, action, textView, actionId, event);
    }
}
