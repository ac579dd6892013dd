/*
 * Confirmation dialog built in code with a message and sure and cancel buttons side by side. The
 * message defaults to the delete confirmation text. The cancel button starts hidden, so callers
 * that need it must call setCancelBtnVisibility. Sure dismisses first and then calls the optional
 * ClickListener with this dialog; cancel only dismisses.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

/**
 * 确认框：确定时回调 sure，取消按钮默认隐藏
 */
public class SureDialog extends Dialog {

    /**
     * Passed the dialog that was confirmed.
     */
    public interface ClickListener {
        void sure(SureDialog sureDialog);
    }

    private final TextView messageView;
    private final Button cancelButton;
    private ClickListener clickListener;

    public SureDialog(Context context, int theme) {
        super(context, theme);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);
        messageView = new TextView(context);
        messageView.setId(R.id.msg_textview);
        messageView.setText(R.string.sureDelete);
        messageView.setPadding(0, 0, 0, pad);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        cancelButton.setId(R.id.btn_cancel);
        cancelButton.setText(R.string.cancel);
        // GONE rather than INVISIBLE: the weighted layout then gives the sure button the whole
        // row.
        cancelButton.setVisibility(View.GONE);
        Button sureButton = new Button(context);
        sureButton.setId(R.id.btn_ok);
        sureButton.setText(R.string.sure);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sureButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener cannot keep it
                // open by skipping dismiss.
                dismiss();
                if (clickListener != null) {
                    clickListener.sure(SureDialog.this);
                }
            }
        });
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
     */
    public void setCancelBtnVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
    }
}
