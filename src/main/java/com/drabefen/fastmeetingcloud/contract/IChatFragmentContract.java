/*
 * Declares the view and presenter for public chat, each given the other through setPresenter. The
 * presenter pushes single messages or whole lists to the view, sets button and input states and
 * reads the input text back. The view forwards sends, scrolling, typing, back, resume and
 * visibility changes.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.model.DetailMsg;

import java.util.List;

/**
 * 公共聊天的界面与逻辑
 */
public interface IChatFragmentContract {

    interface IChatView {
        void setPresenter(IChatPresenter presenter);

        boolean isActive();

        void showMsgToList(boolean forceToMsgListEnd, DetailMsg msg);

        void showMsgsToList(List<DetailMsg> msgs);

        void setInputText(String msg);

        void setSendMsgButtonState(boolean isEnable);

        void setInputTextViewState(boolean isChatEnable);

        void hideSoftInput();

        void setMsgListToBottom();

        String getInputText();

        void showNetworkDisableToast();
    }

    interface IChatPresenter {
        void start();

        void onStop();

        void onSendMsg(long dstUserId, String msg);

        List<DetailMsg> getChatMsgs();

        void onMsgListScroll(boolean isScrolling);

        void onInputMsg(CharSequence charSequence);

        void onBack();

        void onChatViewVisible();

        void onResume();
    }
}
