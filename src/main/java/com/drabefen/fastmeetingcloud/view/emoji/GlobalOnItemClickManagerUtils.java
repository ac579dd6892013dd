/*
 * Supplies one shared click handler for emoji grids and remembers, through a weak reference, the
 * edit text it writes into. Clicking the adapter's last cell sends a delete key; any other cell
 * inserts its name at the cursor, reparses the text into emoji spans and moves the cursor past the
 * insertion. attachToEditText must be called before any item is clicked.
 */
package com.drabefen.fastmeetingcloud.view.emoji;

import android.content.Context;
import java.lang.ref.WeakReference;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * 表情、删除按钮点击事件管理
 * 主要是在表情GridView的点击事件中使用
 */
public class GlobalOnItemClickManagerUtils {
    /**
     * Each getInstance call replaces this context, so parsing uses the latest caller's application context.
     */
    private static Context mContext;
    /**
     * Created lazily on the first getInstance call and shared by every caller.
     */
    private static GlobalOnItemClickManagerUtils instance;
    /**
     * One reference for the single instance, so the latest attachToEditText wins; listeners
     * obtained earlier read this field at click time and also write into the most recently
     * attached edit text.
     */
    private WeakReference<EditText> emotionEditTextRef;

    public static GlobalOnItemClickManagerUtils getInstance(Context context){
        mContext = context.getApplicationContext();

        if(instance == null) {
            instance = new GlobalOnItemClickManagerUtils();
        }
        return instance;
    }

    public void attachToEditText(EditText editText){
        emotionEditTextRef = new WeakReference<>(editText);
    }


    /** 获取表情、删除按钮的监听事件  适用于所有的表情和删除 **/
    public AdapterView.OnItemClickListener getOnItemClickListener() {

        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // A collected edit text makes the click a no-op.
                EditText emotionEditText = emotionEditTextRef.get();
                if (emotionEditText == null) {
                    return;
                }
                Adapter itemAdapter = parent.getAdapter();
                //emoji 表情布局
                if(itemAdapter instanceof EmotionGridViewAdapter){
                    EmotionGridViewAdapter emotionGvAdapter = (EmotionGridViewAdapter) itemAdapter;

                    //如果点击了最后一个图标
                    if (position == emotionGvAdapter.getCount() - 1) {
                        //模拟键盘删除事件
                        emotionEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    } else {

                        //item方式添加表情，这里直接取表情的名字，因为StringBuilder方式比较灵活，可以随意拼接背景颜色之类的。
                        String emotionName = emotionGvAdapter.getItem(position);
                        //光标当前的位置
                        int curPosition = emotionEditText.getSelectionStart();
                        StringBuilder sb = new StringBuilder(emotionEditText.getText().toString());
                        //插入表情到指定位置  比如在等于2的位置插入，原先等于2的现在等于3
                        sb.insert(curPosition, emotionName);

                        // setText replaces the whole text with a reparsed copy built from the
                        // plain string and moves the cursor, so it is reset afterwards; e.g.
                        // cursor 2 and a 4-character name put the cursor at 6.
                        emotionEditText.setText(SpanStringUtils.parseEmotionString(mContext, sb.toString()));
                        //重新设置位置
                        emotionEditText.setSelection(curPosition + emotionName.length());
                    }
                }
            }
        };
        return onItemClickListener;
    }
}
