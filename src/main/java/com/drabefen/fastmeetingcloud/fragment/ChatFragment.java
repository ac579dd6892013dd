/*
 * Meeting chat screen built as a passive view: the presenter given to setPresenter owns the
 * messages and chat rules, and this fragment forwards typing, sending, back, scroll state and
 * visibility to it. In return it exposes methods the presenter calls to show messages, enable or
 * forbid input and scroll. setPresenter must run before onCreateView, because view creation calls
 * presenter.start() and builds the adapter over presenter.getChatMsgs(). New messages go through
 * refreshMsgListView, and the scroll to the bottom is posted to MsgHandler, which holds the
 * fragment only weakly.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ChatMsgAdapter;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IChatFragmentContract;
import com.drabefen.fastmeetingcloud.model.DetailMsg;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;
import com.drabefen.fastmeetingcloud.util.SystemUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.emoji.EmotionEditText;
import com.drabefen.fastmeetingcloud.view.emoji.EmotionKeyboard;
import com.drabefen.fastmeetingcloud.view.emoji.SpanStringUtils;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.model.ChatModel;
import com.drabefen.manager.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChatFragment extends BaseFragment implements View.OnClickListener, CustomAdapter.LayoutView, IChatFragmentContract.IChatView {
    private static final String TAG = "ChatFragment";

    /**
     * Created in initValues, so setMsgListToBottom must not be called before the view has been
     * created.
     */
    private MsgHandler handler;

    // 表情选择框
    ViewGroup emojiLayout;

    // 消息输入框
    EmotionEditText msgEditText;

    // 发送消息按钮
    ImageView sendMsgImageButton;
    // 消息列表
    ListView msgListView;
    // back按钮
    TextView backImageView;
    // Top title
    TextView titleTextView;
    // 聊天界面toolbar
    Toolbar chatToolBar;
    // 表情键盘开关
    ImageButton emojiSwitcher;
    /**
     * Ties the emoji panel to the soft keyboard; built in initViews, and interceptBackPress is the
     * call this class uses to close the panel.
     */
    private EmotionKeyboard emotionKeyboard;
    private ChatMsgAdapter chatMsgAdapter;

    private IChatFragmentContract.IChatPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.i(TAG, "chatFragment onCreateView called");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Order matters: the views must exist before presenter.start() and initValues, and
        // initValues reads presenter.getChatMsgs(), so the presenter must already be set.
        initViews(view);

        presenter.start();
        initValues();
        initListeners();
        LogUtil.i(TAG, "return the view");
        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated with a null parent, so the root layout parameters in the XML are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_chat, null);
    }

    @Override
    protected void initViews(View view) {
        sendMsgImageButton = (ImageView) view.findViewById(R.id.send_msg_imagebutton);
        msgEditText = (EmotionEditText) view.findViewById(R.id.msg_edittext);
        msgListView = (ListView) view.findViewById(R.id.msg_listview);
        backImageView = (TextView) view.findViewById(R.id.back_imageview);
        titleTextView = (TextView) view.findViewById(R.id.title_textview);
        chatToolBar = (Toolbar) view.findViewById(R.id.nav_toolbar);
        emojiLayout = view.findViewById(R.id.emoji_layout);
        emojiSwitcher = view.findViewById(R.id.chat_emoji_switcher);

        titleTextView.setText(R.string.top_title_chat);

        emotionKeyboard = EmotionKeyboard.with(getActivity())
                .setEmotionView(emojiLayout)//要显示的表情键盘布局
                .bindToContent(msgListView)//要隐藏键盘的内容布局，不能是包括输入框在内的，输入框与表情键盘在同一级别，否则影响键盘自动弹出
                .bindToEditText(msgEditText)//输入框的EditText控件
                .bindToEmotionButton(emojiSwitcher)//显示表情键盘的开关控件
                .build();
    }

    @Override
    protected void initValues() {
        configMsgListView();
        // configMsgListView sets its first selection directly, so it does not need the handler
        // created here.
        handler = new MsgHandler(this);
        // The height is set only on phones, at creation and in onConfigurationChanged.
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }
    }

    @Override
    protected void initListeners() {
        sendMsgImageButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        msgEditText.addTextChangedListener(new MsgTextWatcher());
        msgListView.setOnScrollListener(new MsgListViewScrollListener());

        // On finger-up over the list, both the soft keyboard and the emoji panel are closed;
        // returning false leaves the touch to the ListView, so scrolling still works.
        msgListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        SystemUtils.hideSoftInput(getContext(), view);
                        emotionKeyboard.interceptBackPress();
                        break;
                }

                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Showing a hidden fragment does not call onResume, so becoming visible is reported
        // separately in onHiddenChanged.
        presenter.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            presenter.onChatViewVisible();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }
        // 横竖屏切换时，表情键盘显示的配置
        emotionKeyboard.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.send_msg_imagebutton:
                // Sends the current field text to everyone through
                // ChatModel.USER_ID_SEND_MSG_TO_ALL; this method neither checks nor clears the
                // text itself.
                presenter.onSendMsg(ChatModel.USER_ID_SEND_MSG_TO_ALL, msgEditText.getText().toString());
                break;
            case R.id.back_imageview:
                presenter.onBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(IChatFragmentContract.IChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        // Active means visible: a fragment that is hidden, detached or has no view reports false.
        return isVisible();
    }

    @Override
    public void showMsgToList(boolean forceToMsgListEnd, DetailMsg msg) {
        refreshMsgListView(forceToMsgListEnd, msg, null);
    }

    @Override
    public void showMsgsToList(List<DetailMsg> msgs) {
        refreshMsgListView(false, null, msgs);
    }

    @Override
    public void setInputText(String msg) {
        msgEditText.setText(msg);
    }

    @Override
    public void setSendMsgButtonState(boolean isEnable) {
        sendMsgImageButton.setEnabled(isEnable);
    }

    @Override
    public void setInputTextViewState(boolean isChatEnable) {
        if (isChatEnable) {
            msgEditText.setHint(R.string.meeting_chat_hint);
            msgEditText.setEnabled(true);
            emojiSwitcher.setEnabled(true);
        } else {
            // When chat is forbidden, the draft is discarded and the emoji panel is closed before
            // its switch is disabled.
            msgEditText.setText("");
            msgEditText.setHint(R.string.chat_all_forbid);
            msgEditText.setEnabled(false);
            dismissEmotionKeyboard();
            emojiSwitcher.setEnabled(false);
        }
    }

    @Override
    public void hideSoftInput() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The list's window token is the window that also holds the input field, so the
            // keyboard opened from the field is dismissed.
            imm.hideSoftInputFromWindow(msgListView.getWindowToken(), 0);
        }

        emotionKeyboard.interceptBackPress();
    }

    public void dismissEmotionKeyboard() {
        // emotionKeyboard stays null until initViews runs, so before view creation this does
        // nothing.
        if (emotionKeyboard != null) {
            emotionKeyboard.interceptBackPress();
        }
    }

    @Override
    public void setMsgListToBottom() {
        // Removing pending requests first collapses a burst of new messages into a single scroll,
        // and sending through the handler runs the scroll on a later turn of the main looper,
        // after the call that changed the data has returned.
        handler.removeMessages(MsgHandler.SCROLL_MSG_LIST_BOTTOM);
        handler.sendEmptyMessage(MsgHandler.SCROLL_MSG_LIST_BOTTOM);
    }

    @Override
    public String getInputText() {
        return msgEditText.getText().toString();
    }

    @Override
    public void showNetworkDisableToast() {
        ToastUtils.shortToast(R.string.nonet_title);
    }

    /**
     * 设置Toolbar的高度
     */
    private void setToolBarHeight() {
        if (ScreenUtils.isPortrait(getContext())) {
            ViewGroup.LayoutParams params = chatToolBar.getLayoutParams();
            params.height = (int) (getResources().getDimension(R.dimen.toolbarHeight));
            chatToolBar.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = chatToolBar.getLayoutParams();
            params.height = (int) (getResources().getDimension(R.dimen.toolbarHeightLand));
            chatToolBar.setLayoutParams(params);
        }
    }

    /**
     * 创建消息列表项的视图
     *
     * @param position    列表的索引位置
     * @param convertView 复用对象
     * @param parent      父控件
     * @return 列表的视图
     */
    @Override
    public View setView(int position, View convertView, ViewGroup parent) {
        // A row layout is chosen only when no recycled view is given; a recycled view keeps its
        // ViewHolder in the tag and only its texts are replaced.
        ViewHolder holder;
        if (convertView == null) {
            convertView = loadMsgListItemView(position);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            convertView.setEnabled(false);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DetailMsg detailMsg = chatMsgAdapter.getItem(position);
        holder.msgTitle.setText(detailMsg.msgTitle);
        // The title is shown as plain text, while the content goes through
        // SpanStringUtils.parseEmotionString to render emotion markup.
        holder.msgContent.setText(SpanStringUtils.parseEmotionString(getContext(), detailMsg.msgContent));
        return convertView;
    }

    /**
     * 加载会话消息列表项视图
     *
     * @param position 列表的索引位置
     * @return 列表的视图
     */
    private View loadMsgListItemView(int position) {
        View convertView;
        // 类型0用左侧布局，其余用右侧布局
        if (chatMsgAdapter.getItemViewType(position) == DetailMsg.TYPE_MSG_IN) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.chatting_item_msg_text_left, null);
        } else {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.chatting_item_msg_text_right, null);
        }
        return convertView;
    }

    /**
     * 会话消息列表配置
     */
    private void configMsgListView() {
        // The adapter wraps the list returned by the presenter; selecting count minus one opens on
        // the newest message, and with no messages the value passed is -1.
        chatMsgAdapter = new ChatMsgAdapter(presenter.getChatMsgs());
        chatMsgAdapter.setLayoutView(this);
        msgListView.setAdapter(chatMsgAdapter);
        msgListView.setSelection(msgListView.getCount() - 1);
    }

    /**
     * 刷新会话消息列表
     */
    private void refreshMsgListView(boolean forceToListEnd, DetailMsg detailMsg, List<DetailMsg> detailMsgs) {

        // The bottom check must come before the data grows, or getCount would already include the
        // new rows. Example: 10 rows with row 9 visible reads true; after one row is added the
        // count is 11, the last visible position is still 9, and the check would read false.
        boolean reachedListViewEnd = isReachedListEnd();

        if (detailMsgs == null) {
            chatMsgAdapter.addData(detailMsg);
        } else {
            chatMsgAdapter.addDatas(detailMsgs);
        }

        chatMsgAdapter.notifyDataSetChanged();

        setListPosition(forceToListEnd, reachedListViewEnd);
    }

    /**
     * 聊天区域是否已在最底部
     *
     * @return true，已到底部
     */
    private boolean isReachedListEnd() {
        // With an empty list both sides are -1, because getLastVisiblePosition with no children is
        // -1, so an empty list counts as being at the end.
        boolean reached = msgListView.getLastVisiblePosition() == msgListView.getCount() - 1;
        LogUtil.i(TAG, "msgListView.getLastVisiblePosition = " + msgListView.getLastVisiblePosition());
        LogUtil.i(TAG, "msgListView.getCount = " + msgListView.getCount());

        return reached;
    }

    /**
     * 设置消息列表的位置
     *
     * @param forceToListEnd    强制到底
     * @param reachedListViewEnd 已经到底
     */
    private void setListPosition(boolean forceToListEnd, boolean reachedListViewEnd) {
        // A reader scrolled up into older messages keeps their place unless the caller forces the
        // jump.
        if (forceToListEnd || reachedListViewEnd) {
            setMsgListToBottom();
        }
    }

    static class ViewHolder {

        TextView msgTitle;
        TextView msgContent;

        ViewHolder(View view) {
            msgTitle = (TextView) view.findViewById(R.id.tv_chatobj);
            msgContent = (TextView) view.findViewById(R.id.tv_chatcontent);
        }
    }

    /**
     * 防止ChatFragment的内存泄露
     */
    static class MsgHandler extends Handler {

        static final int SCROLL_MSG_LIST_BOTTOM = 0x01;

        /**
         * A weak reference lets a destroyed fragment be collected while a message is still queued;
         * the handler then finds null and does nothing.
         */
        private WeakReference<ChatFragment> chatFragment;

        private MsgHandler(ChatFragment fragment) {
            chatFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SCROLL_MSG_LIST_BOTTOM:

                    handleScrollMsgListToBottomEvent();
                    break;

                default:
                    break;
            }
        }

        private void handleScrollMsgListToBottomEvent() {
            ChatFragment fragment = chatFragment.get();
            // The scroll is skipped while the chat is hidden, and it is not replayed later; on
            // showing, the presenter is told through onChatViewVisible instead.
            if (fragment != null && fragment.isVisible()) {
                // Uses the adapter's count rather than the list's; without header or footer views
                // the two are equal.
                fragment.msgListView.setSelection(fragment.chatMsgAdapter.getCount() - 1);
            }
        }
    }

    /**
     * 监听文本输入框
     */
    private class MsgTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LogUtil.i(TAG, "beforeTextChanged S = " + s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtil.i(TAG, "onTextChanged S = " + s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtil.i(TAG, "afterTextChanged S = " + s.toString());
            // Every change reaches the presenter here, including the setText calls made by
            // setInputText and setInputTextViewState.
            presenter.onInputMsg(s.toString());
        }
    }

    /**
     * 监听消息列表区域的滑动事件
     */
    private class MsgListViewScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Reports true while the list is being dragged or is flinging, and false once it comes
            // to rest.
            presenter.onMsgListScroll(SCROLL_STATE_IDLE != scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
