/*
 * Fills the dialog_confirm layout with a message and two button labels, either from a string
 * resource with the default labels or, through the protected constructor, from texts a subclass
 * supplies. BaseDialog wires btn_confirm to onConfirm after onCreateView returns, so only cancel
 * is handled here.
 */
package me.adore.matchmaker.view.dialog;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;

import me.adore.matchmaker.R;
import me.adore.matchmaker.view.font.TextView;

/**
 * Shows a message with cancel and confirm buttons; cancel only dismisses.
 */
public class ConfirmDialog extends BaseDialog {
    private final CharSequence content;
    private final CharSequence confirmText;
    private final CharSequence cancelText;

    public ConfirmDialog(Context context, @StringRes int contentRes) {
        this(context, context.getString(contentRes), context.getString(R.string.dialog_btn_confirm),
                context.getString(R.string.dialog_btn_cancel));
    }

    /**
     * For subclasses that pass their own texts; all three are shown as given.
     */
    protected ConfirmDialog(Context context, CharSequence content, CharSequence confirmText, CharSequence cancelText) {
        super(context);
        this.content = content;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    @Override
    public View onCreateView(ViewGroup container) {
        View view = getLayoutInflater().inflate(R.layout.dialog_confirm, container, false);
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        ((TextView) view.findViewById(R.id.btn_confirm)).setText(confirmText);
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        btnCancel.setText(cancelText);
        // Cancel only closes; confirm behaviour comes from onConfirm, which subclasses override
        // and which by default also just dismisses.
        btnCancel.setOnClickListener(v -> dismiss());
        return view;
    }
}
