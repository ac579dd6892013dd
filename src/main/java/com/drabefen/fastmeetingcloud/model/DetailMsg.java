/*
 * Holds one chat message for display: the native ChatMsgInfo, the sender's nickname, a title and a
 * direction, either TYPE_MSG_IN or TYPE_MSG_OUT. The text is copied into a String once, at
 * construction.
 */
package com.drabefen.fastmeetingcloud.model;

import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

public class DetailMsg {
    public static final int TYPE_MSG_IN = 0;
    public static final int TYPE_MSG_OUT = 1;

    private ChatMsgInfo fsChatMsg = null;

    public String msgTitle = null;
    public String srcNickName = null;
    public String msgContent = null;
    public int msgType = TYPE_MSG_IN; //默认为输入类型

    public DetailMsg(ChatMsgInfo chatMsgInfo, String srcNickName, String msgTitle, int type) {
        this.fsChatMsg = chatMsgInfo;
        this.srcNickName = srcNickName;
        this.msgTitle = msgTitle;
        this.msgType = type;
        // chatMsgInfo must not be null and its msg field must be set, because the content is built
        // from it here.
        this.msgContent = new String(fsChatMsg.msg);
    }

    public ChatMsgInfo getFsChatMsg() {
        return fsChatMsg;
    }
}
