/*
 * Rejects edits to an EditText when a TextDropCallback flags the new text, and by default that
 * means any text containing emoji. beforeTextChanged saves the whole text. onTextChanged asks the
 * callback about the new text and, if it must be dropped, restores the saved text and puts the
 * cursor where the edit began. The watcher has to be added to the same EditText that is passed to
 * the constructor.
 */
package com.drabefen.fastmeetingcloud.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.util.StringUtil;

/**
 * @descrip: 用来限制不能输入Emoji表情
 */
public class DropTextWatcher implements TextWatcher {

    private EditText ownEditText;
    private TextDropCallback textDropCallback;

    private String strBefore;

    public DropTextWatcher(EditText editText) {
        setEditTextAndDropCallback(editText, new DropEmoji());
    }

    public DropTextWatcher(EditText editText, TextDropCallback textDropCallback) {
        setEditTextAndDropCallback(editText, textDropCallback);
    }

    private void setEditTextAndDropCallback(EditText editText, TextDropCallback textDropCallback) {
        this.ownEditText = editText;
        this.textDropCallback = textDropCallback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Saved before every change, so that a rejected edit has a version to restore.
        strBefore = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (ownEditText != null && textDropCallback != null) {
            // 内容改变之后，需要判断
            if (textDropCallback.isTextDrop(s)) {
                ownEditText.setText(strBefore);
                // start is where the rejected edit began. For example, pasting at index 5 leaves
                // the cursor at index 5 in the restored text.
                ownEditText.setSelection(start);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public static final class DropEmoji implements TextDropCallback {

        @Override
        public boolean isTextDrop(CharSequence text) {
            // Checks the whole text, not only the inserted part.
            return StringUtil.containsEmoji(text.toString());
        }
    }

    /**
     * 用于判断是否需要将当前内容丢弃
     */
    public interface TextDropCallback {
        boolean isTextDrop(CharSequence text);
    }
}
