/*
 * Password prompt built in code that cannot be closed by back or an outside touch. OK reads the
 * text. If it is empty, nothing happens and the dialog stays open. Otherwise the dialog closes and
 * every registered ButtonCallback gets the password, in the order the callbacks were added. Cancel
 * closes the dialog and notifies each callback. setError shows a red message under the field, and
 * nothing in this class hides it again.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入会议室密码：确定时回调输入的密码（未输入时提示留着），取消时回调取消
 */
public class InputPasswordDialog extends Dialog {

    public interface ButtonCallback {
        void okOnClick(String password);

        void cancelOnClick();
    }

    /**
     * Several callbacks may be registered; one added twice is called twice.
     */
    private final List<ButtonCallback> callbacks = new ArrayList<>();
    private EditText passwordEditText;
    private TextView errorTextView;

    public InputPasswordDialog(Context context) {
        super(context);
        // Both constructors share init, so the theme argument is their only difference.
        init(context);
    }

    public InputPasswordDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        setCancelable(false);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);
        TextView title = new TextView(context);
        title.setText(R.string.inputRoomPassword);
        root.addView(title);
        passwordEditText = new EditText(context);
        passwordEditText.setId(R.id.edt_password);
        passwordEditText.setHint(R.string.inputRoomPassword);
        // A text class with the password variation masks the characters as they are typed.
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        root.addView(passwordEditText);
        errorTextView = new TextView(context);
        errorTextView.setId(R.id.tv_password_error);
        errorTextView.setTextColor(0xFFD32F2F);
        // Hidden and taking no space until setError is called.
        errorTextView.setVisibility(View.GONE);
        root.addView(errorTextView);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setId(R.id.btn_cancel);
        cancel.setText(R.string.cancel);
        Button ok = new Button(context);
        ok.setId(R.id.btn_ok);
        ok.setText(R.string.sure);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callbacks, so anything a callback shows appears after
                // this dialog has closed.
                dismiss();
                for (ButtonCallback callback : callbacks) {
                    callback.cancelOnClick();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordEditText.getText().toString();
                // TextUtils.isEmpty only rejects an empty field; a single space is not empty and
                // is passed on.
                if (TextUtils.isEmpty(password)) {
                    return;
                }
                dismiss();
                for (ButtonCallback callback : callbacks) {
                    callback.okOnClick(password);
                }
            }
        });
    }

    /**
     * 显示错误提示（如密码错误）
     */
    public void setError(String error) {
        errorTextView.setText(error);
        errorTextView.setVisibility(View.VISIBLE);
    }

    /**
     * There is no removal method, so callbacks stay registered as long as the dialog exists.
     */
    public void addButtonCallback(ButtonCallback callback) {
        callbacks.add(callback);
    }
}
