/*
 * A message dialog built entirely in code: a text area that fills the space above a row of two
 * equal-width buttons. The constructor stores the size style, builds and sets the content view,
 * then runs initViews, initValues and initListener in that order. Subclasses therefore adjust the
 * views, which already exist, from their initViews. Button clicks go to an optional
 * IButtonClickListener and the back key to an optional OnBackClickListener. Without a button
 * listener, either button closes the dialog, and without a back listener the key gets the default
 * handling.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * 标准提示框：一段提示文字，下方左右两个按钮（取消 / 确定）
 */
public class StandardDialog extends BaseDialog {

    /**
     * 对话框的尺寸样式（高度，dp）
     */
    public enum DialogLayout {
        /**
         * Both styles give the same 134dp minimum height.
         */
        MIDDLE_134_HEIGHT(134),
        MIDDLE_SINGLE_BUTTON(134);

        final int heightDp;

        DialogLayout(int heightDp) {
            this.heightDp = heightDp;
        }
    }

    /**
     * Once set, this listener replaces the default dismiss for both buttons, so an implementation
     * must close the dialog itself when that is wanted.
     */
    public interface IButtonClickListener {
        void onLeftButtonClick(View view);

        void onRightButtonClick(View view);
    }

    /**
     * 空实现，只覆盖需要的按钮
     */
    public static class SimpleButtonClickListener implements IButtonClickListener {
        /**
         * Does nothing, so with this listener a left tap leaves the dialog open.
         */
        @Override
        public void onLeftButtonClick(View view) {
        }

        @Override
        public void onRightButtonClick(View view) {
        }
    }

    public interface OnBackClickListener {
        void onBackClick(DialogInterface dialog);
    }

    /**
     * Created in createContentView and protected, so subclasses can change text and visibility in
     * initViews.
     */
    protected TextView msgTextView;
    protected Button leftButton;
    protected Button rightButton;
    private final DialogLayout dialogLayout;
    private IButtonClickListener buttonClickListener;
    private OnBackClickListener onBackClickListener;

    public StandardDialog(Context context, DialogLayout dialogLayout) {
        super(context);
        // Assigned before createContentView, which reads heightDp from it.
        this.dialogLayout = dialogLayout;
        setContentView(createContentView(context));
        // These calls run inside the constructor, before a subclass's own field initializers and
        // constructor body. Subclass overrides can rely on the views built here, but not on their
        // own fields.
        initViews();
        initValues();
        initListener();
    }

    private View createContentView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Minimum sizes in dp are converted by density. At density 2.0, 134dp becomes 268px of
        // height and 280dp becomes 560px of width.
        root.setMinimumHeight((int) (dialogLayout.heightDp * density));
        root.setMinimumWidth((int) (280 * density));
        int pad = (int) (16 * density);
        root.setPadding(pad, pad, pad, pad);
        msgTextView = new TextView(context);
        msgTextView.setGravity(Gravity.CENTER);
        // A height of 0 with weight 1 gives the message all the height left over after the button
        // row.
        root.addView(msgTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        leftButton = new Button(context);
        leftButton.setId(R.id.left_button);
        leftButton.setText(R.string.cancel);
        rightButton = new Button(context);
        rightButton.setId(R.id.right_button);
        rightButton.setText(R.string.sure);
        // Width 0 and equal weights split the row evenly between the two buttons.
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListener() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog stays open unless the listener dismisses it.
                // Without one, a tap just closes it.
                if (buttonClickListener != null) {
                    buttonClickListener.onLeftButtonClick(v);
                } else {
                    dismiss();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    buttonClickListener.onRightButtonClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setButtonClickListener(IButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.onBackClickListener = listener;
    }

    public void setMsgText(int resId) {
        msgTextView.setText(resId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a back listener, the key is consumed and the dialog stays open unless the listener
        // closes it. Otherwise the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackClickListener != null) {
            onBackClickListener.onBackClick(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
