/*
 * Shows the chat with one contact as a list of stored messages and sends typed text through
 * IMChattingHelper. The title is the nickname extra, else the cached contact's nickname, else the
 * account. While resumed, the screen marks its session as current and read and registers its
 * adapter as a message observer, so each reported change requeries the list; onPause undoes both
 * and onDestroy closes the cursor. The list never adds sent messages itself; it shows only what
 * the cursor query returns.
 */
package cn.evsafen.app.ytx.ui.chatting;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.ecsdk.ECMessage;

import cn.evsafen.app.R;
import cn.evsafen.app.ytx.common.CCPAppManager;
import cn.evsafen.app.ytx.core.ContactsCache;
import cn.evsafen.app.ytx.storage.ConversationSqlManager;
import cn.evsafen.app.ytx.storage.IMessageSqlManager;
import cn.evsafen.app.ytx.ui.contact.ECContacts;

/**
 * 与一个联系人的聊天: 显示会话中存下的消息, 发送文字消息. 打开期间该会话的消息不计未读.
 */
public class ChattingActivity extends Activity {

    /** 对方账号 */
    public static final String RECIPIENTS = "recipients";
    /** 对方昵称 */
    public static final String CONTACT_USER = "contact_user";

    private String mRecipients;
    private MessageAdapter mAdapter;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ytx_activity_chatting);
        CCPAppManager.addActivity(this);
        mRecipients = getIntent().getStringExtra(RECIPIENTS);
        String nickname = getIntent().getStringExtra(CONTACT_USER);
        if (TextUtils.isEmpty(nickname)) {
            ECContacts contact = ContactsCache.getInstance().getContact(mRecipients);
            // Falls back to the account when no contact is cached or the cached one has no
            // nickname, e.g. an unknown recipient shows its account id.
            nickname = contact == null || contact.getNickname() == null ? mRecipients : contact.getNickname();
        }
        ((TextView) findViewById(R.id.ytx_chatting_title)).setText(nickname);
        mAdapter = new MessageAdapter();
        ((ListView) findViewById(R.id.ytx_chatting_list)).setAdapter(mAdapter);
        mInput = findViewById(R.id.ytx_chatting_input);
        Button send = findViewById(R.id.ytx_chatting_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so whitespace-only input sends nothing and the field is
                // left as typed.
                String text = mInput.getText().toString().trim();
                if (text.isEmpty()) {
                    return;
                }
                mInput.setText("");
                IMChattingHelper.sendTextMessage(mRecipients, text);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the current session first makes IMChattingHelper store messages for this session
        // as read from now on; the next call clears the ones already unread.
        IMChattingHelper.setCurrentSession(mRecipients);
        ConversationSqlManager.setChattingSessionRead(mRecipients);
        IMessageSqlManager.registerMsgObserver(mAdapter);
        // One requery here, because changes made while the screen was paused were not observed.
        mAdapter.notifyChange();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters so a paused screen stops requerying, and clears the current session so
        // messages arriving now count as unread and raise a notification.
        IMessageSqlManager.unregisterMsgObserver(mAdapter);
        IMChattingHelper.setCurrentSession(null);
    }

    @Override
    protected void onDestroy() {
        CCPAppManager.removeActivity(this);
        // Only the cursor is left to release here; the observer was already removed in onPause.
        mAdapter.closeCursor();
        super.onDestroy();
    }

    /**
     * Adapter whose item is the cursor itself, moved to the requested row by the base
     * getItem(int).
     */
    private class MessageAdapter extends CCPListAdapter<Cursor> {

        MessageAdapter() {
            super(ChattingActivity.this, null);
        }

        @Override
        protected Cursor queryCursor() {
            return IMessageSqlManager.getMessageCursor(mRecipients);
        }

        @Override
        protected Cursor getItem(Cursor cursor) {
            return cursor;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ytx_chatting_item, parent, false);
            }
            Cursor cursor = getItem(position);
            // The item layout's root must be a TextView, since convertView is cast directly.
            TextView text = (TextView) convertView;
            // A row is outgoing when it sits in the outbox; outgoing rows align to the end and
            // incoming rows to the start.
            boolean sent = cursor.getInt(cursor.getColumnIndexOrThrow("box_type")) == IMessageSqlManager.BOX_TYPE_OUTBOX;
            String content = cursor.getString(cursor.getColumnIndexOrThrow("text"));
            int status = cursor.getInt(cursor.getColumnIndexOrThrow("send_status"));
            // send_status is compared with the enum ordinal, so a failed outgoing message shows
            // its text wrapped in the failed-send string.
            if (sent && status == ECMessage.MessageStatus.FAILED.ordinal()) {
                content = getString(R.string.ytx_send_failed, content);
            }
            text.setText(content);
            text.setGravity(sent ? Gravity.END : Gravity.START);
            return convertView;
        }
    }
}
