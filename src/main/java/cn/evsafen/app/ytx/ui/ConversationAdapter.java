/*
 * Binds the conversation table to a list and supports a multi-select mode. The mode comes from the
 * static NfbApplication.isSelect flag and the selection from the shared NfbApplication.ids. Rows
 * come from ConversationSqlManager's list-ordered cursor, each wrapped in a Conversation. Tapping
 * a checkbox updates the shared selection and passes the row to the optional item listener.
 */
package cn.evsafen.app.ytx.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.ytx.common.utils.DateUtil;
import cn.evsafen.app.ytx.storage.ConversationSqlManager;
import cn.evsafen.app.ytx.ui.chatting.CCPListAdapter;
import cn.evsafen.app.ytx.ui.chatting.model.Conversation;

/**
 * 会话列表. 编辑状态在 NfbApplication.isSelect (0 普通, 1 可选, 2 全选), 所选会话号在 NfbApplication.ids.
 */
public class ConversationAdapter extends CCPListAdapter<Conversation> {

    private OnRecycleItemListener mRecycleItemListener;

    public ConversationAdapter(Context context, OnListAdapterCallBackListener listener) {
        super(context, listener);
    }

    public void setRecycleItemListener(OnRecycleItemListener listener) {
        this.mRecycleItemListener = listener;
    }

    /** 全选时先选中全部会话 */
    @Override
    public void notifyChange() {
        // In select-all mode every session id is added before redrawing, including sessions added
        // since the last refresh. Ids already present are skipped, so none appears twice.
        if (NfbApplication.isSelect == 2) {
            for (String sessionId : ConversationSqlManager.getInstance().qureyAllSession()) {
                if (!NfbApplication.ids.getIds().contains(sessionId)) {
                    NfbApplication.ids.add(sessionId);
                }
            }
        }
        super.notifyChange();
    }

    @Override
    protected Cursor queryCursor() {
        return ConversationSqlManager.getConversationCursor();
    }

    @Override
    protected Conversation getItem(Cursor cursor) {
        Conversation conversation = new Conversation();
        conversation.setCursor(cursor);
        return conversation;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is reset on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ytx_conversation_item, parent, false);
        }
        final Conversation conversation = getItem(position);
        TextView name = convertView.findViewById(R.id.ytx_conversation_name);
        TextView content = convertView.findViewById(R.id.ytx_conversation_content);
        TextView time = convertView.findViewById(R.id.ytx_conversation_time);
        TextView unread = convertView.findViewById(R.id.ytx_conversation_unread);
        final CheckBox select = convertView.findViewById(R.id.ytx_conversation_select);
        name.setText(conversation.getUsername());
        content.setText(conversation.getContent());
        // A time of zero or less shows an empty label.
        time.setText(conversation.getDateTime() > 0 ? DateUtil.getDateString(conversation.getDateTime()) : "");
        int count = conversation.getUnreadCount();
        // Counts above 99 show "99+", so 150 shows "99+". A count of 0 hides the badge.
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

        final String sessionId = conversation.getSessionId();
        select.setOnClickListener(null);
        // Checkboxes are hidden in normal mode and shown in both selection modes.
        select.setVisibility(NfbApplication.isSelect == 0 ? View.GONE : View.VISIBLE);
        // The checked state comes from the shared selection, not from the recycled view.
        select.setChecked(NfbApplication.ids.getIds().contains(sessionId));
        // A new listener is attached on every bind so it captures this row's session and
        // conversation rather than those of the view's previous row.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when onClick runs, so isChecked is the new
                // state.
                if (select.isChecked()) {
                    if (!NfbApplication.ids.getIds().contains(sessionId)) {
                        NfbApplication.ids.add(sessionId);
                    }
                } else {
                    NfbApplication.ids.getIds().remove(sessionId);
                }
                if (mRecycleItemListener != null) {
                    mRecycleItemListener.onRecycleItemClick(v, conversation);
                }
            }
        });
        return convertView;
    }
}
