/*
 * Shows a centred dialog with one line of text, a close button that dismisses it, and a confirm
 * area whose click handler the caller supplies. Neither outside touches nor the back key cancel
 * it.
 */
package cn.evsafen.app.home.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.evsafen.app.R;

public class CallHotlineTelDialog extends Dialog {
    private TextView tvContent;
    private Context mContext;

    public CallHotlineTelDialog(@NonNull Context context) {
        super(context, R.style.Dialog_full);
        mContext = context;
        setContentView(R.layout.home_layout_call_hotline_tel_dialog);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams dialogWindowLp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(dialogWindowLp);
        dialogWindow.setGravity(Gravity.CENTER);

        findViewById(R.id.ib_close).setOnClickListener(v -> dismiss());
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The text view is looked up only after setContentView has inflated the layout; before
        // that findViewById would find nothing.
        initView();
    }

    private void initView() {
        tvContent = findViewById(R.id.tv_content);
    }

    /**
     * tvContent is bound in the constructor, so this can be called at any point before or after
     * show().
     */
    public void setContent(String content) {
        tvContent.setText(content);
    }

    /**
     * This sets the handler on the confirm area and replaces any earlier one. The dialog does not
     * dismiss itself on confirm, so the listener has to call dismiss if it should close.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.rl_confirm).setOnClickListener(listener);
    }
}
