/*
 * Builds a non-cancelable dialog in code: a title, a message and two equal-width buttons, in a
 * vertical layout with 16dp padding. Each button calls the matching method of the optional
 * IOnClickListener with this dialog, and closing the dialog is then left to the listener. With no
 * listener set, either button simply dismisses. The listener is read on each click, so it can be
 * set or replaced at any time.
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
 * 带标题、内容和左右两个按钮的提示框
 */
public class DoubleButtonDialog extends Dialog {

    /**
     * Implementations must call dismiss themselves if the dialog should close.
     */
    public interface IOnClickListener {
        void leftButtonClick(Dialog dialog);

        void rightButtonClick(Dialog dialog);
    }

    private IOnClickListener onClickListener;

    public DoubleButtonDialog(Context context, int titleId, int msgId, int leftTextId, int rightTextId) {
        // The resource ids are resolved with the given context before the string constructor
        // builds the views.
        this(context, context.getString(titleId), context.getString(msgId),
                context.getString(leftTextId), context.getString(rightTextId));
    }

    public DoubleButtonDialog(Context context, String title, String msg, String leftText, String rightText) {
        super(context);
        setCancelable(false);
        float density = context.getResources().getDisplayMetrics().density;
        // 16dp converted to pixels; for example, density 2.0 gives 32 px.
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        // The resource ids let findViewById locate these code-built views.
        titleView.setId(R.id.title_textview);
        titleView.setText(title);
        TextView msgView = new TextView(context);
        msgView.setId(R.id.msg_textview);
        msgView.setText(msg);
        msgView.setPadding(0, pad, 0, pad);
        root.addView(titleView);
        root.addView(msgView);
        LinearLayout buttons = new LinearLayout(context);
        Button left = new Button(context);
        left.setId(R.id.left_button);
        left.setText(leftText);
        Button right = new Button(context);
        right.setId(R.id.right_button);
        right.setText(rightText);
        // Width 0 with weight 1 splits the row evenly between the two buttons.
        buttons.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(right, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.leftButtonClick(DoubleButtonDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.rightButtonClick(DoubleButtonDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setOnClickListener(IOnClickListener listener) {
        this.onClickListener = listener;
    }
}
