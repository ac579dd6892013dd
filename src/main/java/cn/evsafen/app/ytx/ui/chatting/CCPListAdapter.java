/*
 * A list adapter backed by a database cursor: subclasses open the cursor in queryCursor and turn
 * its current row into an item in getItem(Cursor). notifyChange swaps in a fresh cursor, tells the
 * list to redraw, closes the old cursor, then calls the optional callback. onChanged is the
 * message-change hook and moves every refresh onto the main thread. The adapter owns its cursor:
 * closeCursor releases it, and a missing or closed cursor counts as zero rows.
 */
package cn.evsafen.app.ytx.ui.chatting;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import cn.evsafen.app.ytx.storage.IMessageSqlManager;

/**
 * 以数据库游标为数据的列表适配器. 注册为消息监听后, 数据变化时在主线程重新查询.
 */
public abstract class CCPListAdapter<T> extends BaseAdapter implements IMessageSqlManager.OnMessageChange {

    /** 每次重新查询后回调 */
    public interface OnListAdapterCallBackListener {
        void OnListAdapterCallBack();
    }

    protected final Context mContext;
    /**
     * Bound to the main looper, so a posted refresh runs on the UI thread whichever thread
     * reported the change.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final OnListAdapterCallBackListener mCallBackListener;
    private Cursor mCursor;

    public CCPListAdapter(Context context, OnListAdapterCallBackListener listener) {
        this.mContext = context;
        this.mCallBackListener = listener;
    }

    /** 新的游标 */
    protected abstract Cursor queryCursor();

    /** 游标当前行的数据 */
    protected abstract T getItem(Cursor cursor);

    /** 重新查询并刷新列表 */
    public void notifyChange() {
        Cursor old = mCursor;
        mCursor = queryCursor();
        notifyDataSetChanged();
        // The old cursor is closed only after notifyDataSetChanged has pointed the list at the new
        // one, so the list never reads from a closed cursor in between.
        if (old != null) {
            old.close();
        }
        if (mCallBackListener != null) {
            mCallBackListener.OnListAdapterCallBack();
        }
    }

    @Override
    public void onChanged(String sessionId) {
        // On the main thread the refresh runs at once; from any other thread it is posted, because
        // the cursor field and the list must be touched on the UI thread only.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyChange();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyChange();
                }
            });
        }
    }

    public void closeCursor() {
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
    }

    @Override
    public int getCount() {
        // A cursor closed by closeCursor or elsewhere reports zero rows instead of throwing.
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    @Override
    public T getItem(int position) {
        // The range check runs first and getCount is 0 without a cursor, so mCursor is non-null
        // when moveToPosition is reached; any failure gives null.
        if (position < 0 || position >= getCount() || !mCursor.moveToPosition(position)) {
            return null;
        }
        return getItem(mCursor);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
