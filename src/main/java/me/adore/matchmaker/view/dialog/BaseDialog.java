package me.adore.matchmaker.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.adore.matchmaker.R;

/**
 * Transparent dialog whose content comes from onCreateView; a view with id btn_confirm in that
 * content calls onConfirm when clicked.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.theme_base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The container gives the inflated layout its layout params, so its margins are kept.
        FrameLayout container = new FrameLayout(getContext());
        View view = onCreateView(container);
        View btnConfirm = view.findViewById(R.id.btn_confirm);
        if (btnConfirm != null) {
            btnConfirm.setOnClickListener(this::onConfirm);
        }
        container.addView(view);
        setContentView(container);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 创建对话框的内容
     */
    public abstract View onCreateView(ViewGroup container);

    /**
     * 点击确定按钮，关闭对话框
     */
    public void onConfirm(View view) {
        dismiss();
    }
}
