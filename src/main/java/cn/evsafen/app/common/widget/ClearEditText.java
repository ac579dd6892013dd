/*
 * EditText that puts a clear icon in its right compound drawable slot. A focus listener and a text
 * watcher both call updateClearIcon, so the icon is present exactly while the field is focused and
 * holds text. onTouchEvent treats a touch release inside the icon's strip as a tap on it. The tap
 * empties the field and passes the earlier text to the listener.
 */
package cn.evsafen.app.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.evsafen.app.R;

/**
 * Text field with a clear button at its end, shown while it has focus and text. A tap on the
 * button empties the field and tells the OnClearListener the text it held.
 */
public class ClearEditText extends AppCompatEditText {

    private final Drawable clearDrawable;
    private OnClearListener onClearListener;

    public interface OnClearListener {
        void onClear(String text);
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passes the platform EditText style, so the field keeps the normal EditText look.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = ContextCompat.getDrawable(context, R.drawable.common_icon_clear);
        // The icon scales with the text. A 40px text size gives a 48px square icon. The bounds
        // must be set because setCompoundDrawables draws with the drawable's own bounds.
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        // Setting another OnFocusChangeListener on this view replaces this one and stops the icon
        // from following focus.
        setOnFocusChangeListener((v, hasFocus) -> updateClearIcon());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        updateClearIcon();
    }

    public void setOnClearListener(OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
    }

    private boolean isClearShown() {
        // Index 2 is the right drawable, where updateClearIcon puts the icon.
        return getCompoundDrawables()[2] != null;
    }

    private void updateClearIcon() {
        boolean show = hasFocus() && length() > 0;
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right one.
        setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isClearShown()
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            // The text is captured before clearing. setText("") then triggers afterTextChanged,
            // which hides the icon. Returning true consumes the release.
            String text = getText() == null ? "" : getText().toString();
            setText("");
            if (onClearListener != null) {
                onClearListener.onClear(text);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
