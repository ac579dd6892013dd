/*
 * Centered, non-cancellable dialog that shows a title, a content text and a credit text. The
 * caller creates it with a close listener, then fills the three texts with setText. Its close icon
 * is the only way to dismiss it, and that icon then notifies the listener.
 */
package cn.evsafen.app.account.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.evsafen.app.R;

public class AccountCreditDialog extends Dialog {

    private Context mContext;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCredit;

    public AccountCreditDialog(@NonNull Context context, final OnClickListener cancelListener) {
        super(context, R.style.Dialog_full);
        this.mContext = context;
        setContentView(R.layout.account_credit_dialog);
        // The dialog is dismissed before the listener runs, and a null listener is allowed.
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClose();
            }
        });
        // Together with setCancelable(false), this ignores both outside touches and the back key,
        // leaving the close icon as the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }

    private void initView() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
        // The views are looked up right after setContentView in the constructor, so setText can be
        // called any time after construction.
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvCredit = findViewById(R.id.tv_credit);
    }

    /**
     * 普通文本展示
     *
     * @param credit 相关的状态信息
     */
    public void setText(String title, String content, String credit) {
        tvTitle.setText(title);
        tvContent.setText(content);
        tvCredit.setText(credit);
    }

    /**
     * Single-method close callback that is separate from DialogInterface.OnClickListener despite
     * sharing its simple name.
     */
    public interface OnClickListener {
        void onClose();
    }
}
