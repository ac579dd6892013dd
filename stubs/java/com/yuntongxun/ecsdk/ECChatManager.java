// Stand-in for the Yuntongxun IM/VoIP SDK (com.yuntongxun.ecsdk): the IM part of the cloud, kept
// in memory on this device.
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps the sessions (with their messages and top flag) in memory. A sent message is stored in
 * the session of its addressee; one addressed to the logged-in user is delivered to the
 * receiver set with ECDevice.setOnChatReceiveListener, as the cloud would. Results are called
 * back on the UI thread.
 */
public class ECChatManager {

    public interface OnGetSessionsOfTopListener {
        void onGetSessionsOfTopResult(ECError error, String[] topSessions);
    }

    public interface OnSetSessionToTopListener {
        void onSetSessionToTopResult(ECError error, String sessionId);
    }

    public interface OnSendMessageListener {
        void onSendMessageComplete(ECError error, ECMessage message);
    }

    private final Map<String, List<ECMessage>> sessions = new LinkedHashMap<>();
    private final Set<String> topSessions = new LinkedHashSet<>();

    ECChatManager() {
    }

    /**
     * Unlike the real SDK, which sends the message through its cloud service, this stub only
     * stores it in memory in this process. Any non-empty addressee is accepted, and a message
     * reaches a receiver only when it is addressed to the logged-in user; then a received copy is
     * stored and delivered back.
     */
    public ECMessage sendMessage(final ECMessage message, final OnSendMessageListener listener) {
        final ECError error;
        String self = ECDevice.loggedInUser();
        if (self == null) {
            error = new ECError(ECError.NOT_CONNECTED, "not logged in");
            message.setMsgStatus(ECMessage.MessageStatus.FAILED);
        } else if (message.getTo() == null || message.getTo().isEmpty()) {
            error = new ECError(ECError.INVALID_PARAMS, "no addressee");
            message.setMsgStatus(ECMessage.MessageStatus.FAILED);
        } else {
            error = ECError.success();
            message.setMsgId(UUID.randomUUID().toString());
            message.setFrom(self);
            message.setSessionId(message.getTo());
            message.setDirection(ECMessage.Direction.SEND);
            message.setMsgTime(System.currentTimeMillis());
            message.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
            store(message);
        }
        if (listener != null) {
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onSendMessageComplete(error, message);
                }
            });
        }
        if (error.errorCode == ECError.SUCCESS && self.equals(message.getTo())) {
            ECMessage received = message.receivedCopy();
            store(received);
            ECDevice.deliver(received);
        }
        return message;
    }

    /** The messages of one session, oldest first. */
    public synchronized List<ECMessage> getMessages(String sessionId) {
        List<ECMessage> list = sessions.get(sessionId);
        return list == null ? new ArrayList<ECMessage>() : new ArrayList<>(list);
    }

    /**
     * The top flag is kept only in memory and is always reported as success, whether or not the
     * session exists.
     */
    public void setSessionToTop(final String sessionId, boolean isTop, final OnSetSessionToTopListener listener) {
        synchronized (this) {
            if (isTop) {
                topSessions.add(sessionId);
            } else {
                topSessions.remove(sessionId);
            }
        }
        if (listener != null) {
            ECHandlerHelper.postRunnOnUI(new Runnable() {
                @Override
                public void run() {
                    listener.onSetSessionToTopResult(ECError.success(), sessionId);
                }
            });
        }
    }

    public void getSessionsOfTop(final OnGetSessionsOfTopListener listener) {
        final String[] tops;
        synchronized (this) {
            tops = topSessions.toArray(new String[0]);
        }
        ECHandlerHelper.postRunnOnUI(new Runnable() {
            @Override
            public void run() {
                listener.onGetSessionsOfTopResult(ECError.success(), tops);
            }
        });
    }

    private synchronized void store(ECMessage message) {
        List<ECMessage> list = sessions.get(message.getSessionId());
        if (list == null) {
            list = new ArrayList<>();
            sessions.put(message.getSessionId(), list);
        }
        list.add(message);
    }
}
