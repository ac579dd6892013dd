/*
 * Keeps one shared chat store. Every incoming and outgoing message is held in an in-memory list,
 * and incoming messages are forwarded to a single listener. Room- and user-level chat permission
 * changes are relayed to that listener on the main thread. Outgoing messages get the local user as
 * source and resolved display names, are cached, and are then passed to the MeetingRoomConfState
 * set through setMeetingRoomConfState. releaseObj drops the listener, empties the cache and
 * discards the instance.
 */
package com.drabefen.manager.model;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.manager.util.ScreenUtil;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.ChatProxyUser;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.ArrayList;

public class ChatModel {
    private static final String TAG = "ChatModel";
    private OnChatMsgListener msgListener;

    public interface OnChatMsgListener {
        void onChatPermissionChanged();

        void onChatMessage(ChatMsgInfo chatMsgInfo);
    }

    private static ChatModel instance;

    private MeetingRoomConfState meetingRoomConfState;

    private ArrayList<ChatMsgInfo> cacheChatMsg;

    /**
     * Destination id 0 means the message goes to everyone; isMsgToAllUsers and sendChatMessage
     * both compare against it by value.
     */
    public static final Long USER_ID_SEND_MSG_TO_ALL = 0L;

    private ChatModel() {
        cacheChatMsg = new ArrayList<>();
    }

    public static ChatModel getInstance() {
        if (instance == null) {
            instance = new ChatModel();
        }
        return instance;
    }

    public void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    public boolean isMsgFromLocalUser(ChatMsgInfo chatMsgInfo) {
        // A sender id with no known user counts as not local.
        BaseUser userModel = UserModel.getInstance().getUserById(chatMsgInfo.srcUserId);
        return userModel != null && userModel.isLocalUser();
    }

    public boolean isMsgToAllUsers(ChatMsgInfo chatMsgInfo) {
        return chatMsgInfo.dstUserId == USER_ID_SEND_MSG_TO_ALL.longValue();
    }

    /**
     * The flag is only logged; the callback carries no value, so the listener must re-read
     * permissions itself.
     */
    public void onRoomEnableChat(boolean enableChat) {
        LogUtil.i(TAG, "onRoomEnableChat called, enableChat = " + enableChat);
        notifyChatPermissionChanged();
    }

    public void onRoomEnableP2PChat(boolean enableP2PChat) {
        // 这里的返回只是本地是否可接受p2p消息，无法拦截远端的消息
        LogUtil.i(TAG, "onRoomEnableP2PChat called, enableP2PChat = " + enableP2PChat);
        notifyChatPermissionChanged();
    }

    public void onRoomEnablePubChat(boolean enablePubChat) {
        // 这里的返回只是本地是否可接受public消息，无法拦截远端的消息
        LogUtil.i(TAG, "onRoomEnablePubChat called, enablePubChat = " + enablePubChat);
        notifyChatPermissionChanged();
    }

    /**
     * The user id and flag are unused, so any change triggers the same notification.
     */
    public void onUserEnableChat(long dwUserID, boolean enableChat) {
        //本人是否允许聊天权限改变，此时的聊天权限已经在全局变量中改变，这里可以作为处理聊天模块界面的回调
        notifyChatPermissionChanged();
    }

    private void notifyChatPermissionChanged() {
        if (msgListener != null) {
            // Delivered directly on the main thread; from other threads it is posted to a
            // main-looper Handler.
            if(ScreenUtil.isMainThread()){
                msgListener.onChatPermissionChanged();
            }else{
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read again when the post runs, so one cleared or
                        // replaced in the meantime is respected.
                        OnChatMsgListener listener = msgListener;
                        if (listener != null) {
                            listener.onChatPermissionChanged();
                        }
                    }
                });
            }

        }
    }

    /**
     * Cached even with no listener, so getCacheChatMsg can replay it later; the listener runs on
     * the caller's thread, with no main-thread hop.
     */
    public void onChatMsg(ChatMsgInfo chatMsg) {
        cacheChatMsg.add(chatMsg);
        if (msgListener != null) {
            msgListener.onChatMessage(chatMsg);
        }
    }

    public ChatMsgInfo sendChatMessage(long dstUserId, String msg) {
        ChatMsgInfo chatMsg = new ChatMsgInfo();
        chatMsg.srcUserId = UserModel.getInstance().getLocalUser().getUserID();
        chatMsg.dstUserId = dstUserId;
        // Encoded with the platform default charset, the same one new String uses when the text is
        // handed to the SDK.
        chatMsg.msg = msg.getBytes();

        ChatProxyUser srcRealUser = new ChatProxyUser();
        srcRealUser.userId = UserModel.getInstance().getLocalUser().getUserID();
        srcRealUser.displayName = UserModel.getInstance().getLocalUser().getNickName();

        ChatProxyUser dstRealUser = new ChatProxyUser();
        dstRealUser.userId = dstUserId;
        // The broadcast destination gets a null display name; an unknown user id also leaves it
        // null.
        if(dstUserId == USER_ID_SEND_MSG_TO_ALL){
            dstRealUser.displayName = null;
        }else{
            BaseUser userModel = UserModel.getInstance().getUserById(dstUserId);
            if(null != userModel){
                dstRealUser.displayName = userModel.getNickName();
            }

        }

        chatMsg.srcRealUser = srcRealUser;
        chatMsg.dstRealUser = dstRealUser;

        // Outgoing messages join the same history as incoming ones, in call order.
        cacheChatMsg.add(chatMsg);
        //发送给sdk
        meetingRoomConfState.chatMsg(chatMsg.srcUserId, chatMsg.dstUserId, new String(chatMsg.msg));
        return chatMsg;
    }

    public ArrayList<ChatMsgInfo> getCacheChatMsg() {
        // A new list is returned so callers can change it without touching the cache; the message
        // objects themselves are shared.
        ArrayList<ChatMsgInfo> newCacheMsg = new ArrayList<>();
        newCacheMsg.addAll(cacheChatMsg);
        return newCacheMsg;
    }

    /**
     * Holds a single listener: a new call replaces the old one, and null stops delivery.
     */
    public void setOnChatMstListener(OnChatMsgListener listener) {
        this.msgListener = listener;
    }

    static void releaseObj() {
        if (instance != null) {
            instance.msgListener = null;
            instance.cacheChatMsg.clear();
            instance = null;
        }
    }
}
