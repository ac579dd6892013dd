/*
 * Reports when the back key is released while this field has focus, before the input method
 * handles it. The listener receives the key code and event, and the key then follows its normal
 * path.
 */
package cn.evsafen.app.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * Text field that tells when the back key closes the soft keyboard.
 */
public class TextEditTextView extends AppCompatEditText {

    private OnKeyBoardHideListener onKeyBoardHideListener;

    public interface OnKeyBoardHideListener {
        void onKeyHide(int keyCode, KeyEvent event);
    }

    public TextEditTextView(Context context) {
        super(context);
    }

    public TextEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener listener) {
        this.onKeyBoardHideListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP is matched, so one back press calls the listener once instead of on both
        // down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onKeyBoardHideListener != null) {
            onKeyBoardHideListener.onKeyHide(keyCode, event);
        }
        // The event is always passed on, so the keyboard still closes as usual after the listener
        // runs.
        return super.onKeyPreIme(keyCode, event);
    }
}
