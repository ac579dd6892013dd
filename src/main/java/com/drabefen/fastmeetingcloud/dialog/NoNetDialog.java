/*
 * Dialog built in code that shows the network error text and an OK button that only dismisses it.
 * It does not call setCancelable, so back also closes it.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

/**
 * 没有网络时的提示，点击确定关闭
 */
public class NoNetDialog extends Dialog {

    public NoNetDialog(Context context, int theme) {
        super(context, theme);
        // 16dp in pixels, as in the other code-built dialogs.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        // The layout paints its own white background instead of relying on the theme passed in.
        root.setBackgroundColor(0xFFFFFFFF);
        TextView message = new TextView(context);
        message.setText(R.string.netError);
        root.addView(message);
        Button ok = new Button(context);
        ok.setId(R.id.btn_ok);
        ok.setText(R.string.sure);
        root.addView(ok);
        setContentView(root);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
