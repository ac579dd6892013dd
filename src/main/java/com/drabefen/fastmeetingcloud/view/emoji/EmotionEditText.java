/*
 * An EditText that notifies a listener after a paste from the text context menu, so the pasted
 * text can be processed again.
 */
package com.drabefen.fastmeetingcloud.view.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 聊天输入框：粘贴后通知监听者，以便把粘贴的表情代码显示为图片
 */
public class EmotionEditText extends EditText {

    public interface EditablePasteListener {
        void onEditStringPaste();
    }

    private EditablePasteListener pasteListener;

    public EmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPasteListener(EditablePasteListener listener) {
        this.pasteListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // super runs first, so the pasted text is already in the field when the listener is
        // called.
        boolean handled = super.onTextContextMenuItem(id);
        // The listener fires for every paste menu action, whatever super returned, and super's
        // result is returned unchanged.
        if (id == android.R.id.paste && pasteListener != null) {
            pasteListener.onEditStringPaste();
        }
        return handled;
    }
}
