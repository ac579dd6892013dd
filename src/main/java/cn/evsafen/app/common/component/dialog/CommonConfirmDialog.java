package cn.evsafen.app.common.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.widget.TextView;

import cn.evsafen.app.R;

/**
 * Asks the user to confirm: the text, a cancel button that closes the dialog and a confirm button
 * that calls the OnClickListener (which closes the dialog itself if it wants).
 */
public class CommonConfirmDialog extends Dialog {

    private final TextView tvContent;
    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onConfirm();
    }

    public CommonConfirmDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.common_dialog_confirm);
        tvContent = (TextView) findViewById(R.id.tv_confirm_content);
        findViewById(R.id.btn_confirm_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_confirm_ok).setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onConfirm();
            } else {
                dismiss();
            }
        });
    }

    public void setContentText(String text) {
        tvContent.setText(text);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
