/*
 * Dialog built in code with a fixed warning title, a content line filled later by setContent, and
 * an OK button that dismisses it. It never calls setCancelable, so back also closes it.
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
 * 产品到期提醒，内容为服务器下发的提醒文字
 */
public class ProductExpireDialog extends Dialog {

    /**
     * Kept as a field so setContent can change the text after construction, including while the
     * dialog is showing.
     */
    private final TextView contentView;

    public ProductExpireDialog(Context context) {
        super(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(R.string.warn);
        root.addView(title);
        // Empty until setContent is called, so callers set it before show.
        contentView = new TextView(context);
        contentView.setId(R.id.tv_content);
        contentView.setPadding(0, pad, 0, pad);
        root.addView(contentView);
        Button ok = new Button(context);
        ok.setId(R.id.btn_ok);
        ok.setText(R.string.iKnow);
        root.addView(ok);
        setContentView(root);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}
