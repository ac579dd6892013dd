package com.drabefen.fastmeetingcloud.presenter;

import android.support.annotation.NonNull;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.ChatEvent;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IChatFragmentContract;
import com.drabefen.fastmeetingcloud.model.DetailMsg;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.NetUtils;
import com.drabefen.fastmeetingcloud.util.StringUtil;
import com.drabefen.manager.model.ChatModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.wbtech.ums.UmsAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps every message in msgList. unreadMsgCount and newMsgToShowCount each count a tail of
 * msgList the view has not been given yet.
 */
public class ChatPresenterImpl implements IChatFragmentContract.IChatPresenter, ChatModel.OnChatMsgListener {
    private static final String TAG = "ChatPresenterImpl";

    private IChatFragmentContract.IChatView chatView;
    private UserModel userModel;
    private ChatModel chatModel;
    private ArrayList<DetailMsg> msgList;
    /**
     * 是否已经处理过back事件，防止多次处理back事件
     */
    private boolean backCalled = false;
    /**
     * 显示出来之前收到的未读消息数
     */
    private int unreadMsgCount = 0;
    /**
     * 滑动时候需要暂时隐藏的当前滚动范围之外的msg数
     */
    private int newMsgToShowCount = 0;
    /**
     * 消息列表是否正在滑动
     */
    private boolean scrolling;


    public ChatPresenterImpl(IChatFragmentContract.IChatView chatView) {
        this.chatView = chatView;
        msgList = new ArrayList<>();
        this.chatView.setPresenter(this);
    }

    @Override
    public void start() {
        userModel = UserModel.getInstance();
        chatModel = ChatModel.getInstance();
        // Cleared in onStop; messages arriving in between are not added to msgList.
        chatModel.setOnChatMstListener(this);
        // Cached messages go into msgList only; the view picks them up through getChatMsgs, not
        // through showMsgToList.
        initCacheChatMsg();
        setInputLayoutState();
    }

    @Override
    public void onStop() {
        chatModel.setOnChatMstListener(null);
    }

    @Override
    public void onChatMessage(ChatMsgInfo message) {
        DetailMsg detailMsg = createDetailMsg(message);
        msgList.add(detailMsg);
        // Hidden view: count as unread and post event 102. Visible and still: show now. Visible
        // while scrolling: hold back until the scroll ends.
        if (!chatView.isActive()) {
            unreadMsgCount++;
            notifyUnreadMsgChanged(102);
        } else if (!scrolling) {
            chatView.showMsgToList(false, detailMsg);
        } else {
            newMsgToShowCount++;
        }
    }

    @Override
    public void onChatPermissionChanged() {
        setInputLayoutState();
    }

    @Override
    public void onSendMsg(long dstUserId, String msg) {
        UmsAgent.onEvent(HstApplication.getContext(), "chat_send");
        // 提示网络不可用
        if (!NetUtils.isNetworkAvailable()) {
            chatView.showNetworkDisableToast();
        } else {
            // Sending and appending happen only with a network. Otherwise the typed text is kept
            // so it can be resent.
            ChatMsgInfo message = chatModel.sendChatMessage(dstUserId, msg);
            DetailMsg detailMsg = createDetailMsg(message);
            msgList.add(detailMsg);
            chatView.showMsgToList(true, detailMsg);
            chatView.setInputText("");
        }
    }

    @Override
    public List<DetailMsg> getChatMsgs() {
        // Returns a copy, so the caller cannot change msgList.
        ArrayList<DetailMsg> msgs = new ArrayList<>();
        msgs.addAll(msgList);
        return msgs;
    }

    @Override
    public void onMsgListScroll(boolean isScrolling) {
        // Flushes only on the change from scrolling to stopped, not on every stop report.
        if (!isScrolling && scrolling && newMsgToShowCount != 0) {
            pushNewMsgsToList(newMsgToShowCount);
            newMsgToShowCount = 0;
        }
        this.scrolling = isScrolling;
    }

    @Override
    public void onInputMsg(CharSequence charSequence) {
        // 只有公聊的权限才可以进行输入
        if (userModel.getLocalUser().checkPubChatPermission()) {
            chatView.setSendMsgButtonState(!StringUtil.isEmptyChat(charSequence.toString()));
        }
    }

    @Override
    public void onBack() {
        // backCalled is cleared in onChatViewVisible, so back is handled once per showing of the
        // view.
        if (!backCalled) {
            chatView.hideSoftInput();
            EventBus.getDefault().post(new BaseDto(BaseDto.MEETINGACTIVITY_HIDE_POP_FRAGMENT));
            backCalled = true;
        }
    }

    @Override
    public void onChatViewVisible() {
        UmsAgent.onEvent(HstApplication.getContext(), "chat_load");
        backCalled = false;
        resetUnreadMsgAndSetListToBottom();
    }

    @Override
    public void onResume() {
        if (chatView.isActive()) {
            resetUnreadMsgAndSetListToBottom();
        }
    }

    private void resetUnreadMsgAndSetListToBottom() {
        resetUnreadMsgCount();
        chatView.setMsgListToBottom();
    }

    /**
     * reset未读消息数并把后台未读的消息推送到View
     */
    private void resetUnreadMsgCount() {
        // The tail is pushed before the count is zeroed, because pushNewMsgsToList reads the
        // count. Event 102 then reports 0.
        if (unreadMsgCount != 0) {
            pushNewMsgsToList(unreadMsgCount);
            unreadMsgCount = 0;
            notifyUnreadMsgChanged(102);
        }
    }

    private void setInputLayoutState() {
        // 只有公聊的权限才可以进行输入
        boolean isChatEnable = userModel.getLocalUser().checkPubChatPermission();
        LogUtil.i(TAG, "onChatPermissionChanged = " + isChatEnable);
        chatView.setInputTextViewState(isChatEnable);
        if (isChatEnable && !StringUtil.isEmptyChat(chatView.getInputText())) {
            chatView.setSendMsgButtonState(true);
        } else {
            chatView.setSendMsgButtonState(false);
        }
    }


    /**
     * 推送指定数量的新消息到View
     *
     * @param newMsgs 新消息个数
     */
    private void pushNewMsgsToList(int newMsgs) {
        int msgCount = msgList.size();
        // Takes the last newMsgs entries, e.g. size 10 and 3 new gives indices 7..9. This relies
        // on the counter never exceeding msgList.size(). The sublist is a view backed by msgList.
        List<DetailMsg> newMsgList = msgList.subList(msgCount - newMsgs, msgCount);
        chatView.showMsgsToList(newMsgList);
    }

    private void initCacheChatMsg() {
        ArrayList<ChatMsgInfo> cachedMsg = chatModel.getCacheChatMsg();
        for (ChatMsgInfo msg : cachedMsg) {
            DetailMsg detailMsg = createDetailMsg(msg);
            msgList.add(detailMsg);
        }
    }

    /**
     * 创建聊天消息结构
     *
     * @param msg 消息
     * @return 消息结构
     */
    @NonNull
    private DetailMsg createDetailMsg(ChatMsgInfo msg) {
        int msgType = getMsgType(msg);
        //优先使用displayName，没有时才取昵称
        String name = msg.srcRealUser.displayName;
        // An empty displayName counts as missing, the same as null.
        if (name == null || name.isEmpty()) {
            name = getNickName(msg);
        }
        String title = createMsgTitle(msg, name);
        return new DetailMsg(msg, msg.srcRealUser.displayName, title, msgType);
    }

    private String getNickName(ChatMsgInfo msg) {
        String srcNickName;
        BaseUser msgUser = userModel.getUserById(msg.srcUserId);
        if (msgUser != null) {
            srcNickName = msgUser.getNickName();
        } else {
            // A sender not found in UserModel is shown by numeric user ID.
            srcNickName = String.valueOf(msg.srcUserId);
        }
        return srcNickName;
    }

    /**
     * 根据消息获取消息自身的属性
     *
     * @param msg 消息
     * @return 消息类型，1为本地消息，0为远端消息
     */
    private int getMsgType(ChatMsgInfo msg) {
        return chatModel.isMsgFromLocalUser(msg) ? 1 : 0;
    }

    /**
     * 生成消息标题
     *
     * @param msg        消息
     * @param srcNickName 源用户
     * @return 消息标题
     */
    private String createMsgTitle(ChatMsgInfo msg, String srcNickName) {
        String msgTitle;
        if (chatModel.isMsgFromLocalUser(msg)) {
            // 本地消息，给所有人发或对某人说
            if (chatModel.isMsgToAllUsers(msg)) {
                // The time is taken when the title is built, not from the message. Cached messages
                // therefore show the load time.
                msgTitle = HstApplication.getContext().getString(R.string.chat_rescve_all) + new SimpleDateFormat("HH:mm:ss").format(new Date());
            } else {
                msgTitle = HstApplication.getContext().getString(R.string.chat_rescve_yu) + srcNickName
                        + HstApplication.getContext().getString(R.string.chat_rescve_shuo) + new SimpleDateFormat("HH:mm:ss").format(new Date());
            }

        } else {
            //不是本地消息就是其他人的消息，对所有人说，对你说  公聊，私聊
            if (chatModel.isMsgToAllUsers(msg)) {
                msgTitle = srcNickName + HstApplication.getContext().getString(R.string.chat_sendto_all) + new SimpleDateFormat("HH:mm:ss").format(new Date());
            } else {
                msgTitle = srcNickName + HstApplication.getContext().getString(R.string.chat_sendto_you) + new SimpleDateFormat("HH:mm:ss").format(new Date());
            }
        }
        return msgTitle;
    }

    private void notifyUnreadMsgChanged(int type) {
        EventBus.getDefault().post(new ChatEvent(type, unreadMsgCount));
    }
}
