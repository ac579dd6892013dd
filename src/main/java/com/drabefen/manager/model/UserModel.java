/*
 * Keeps the list of users in the current meeting and turns the room events relayed by
 * MeetingRoomNotify into listener callbacks and Observable updates. Every access to the list goes
 * through a synchronized method or a private helper called from one. Callbacks are delivered on
 * the main thread, inline when the event is already there and posted otherwise. Each change sends
 * its specific listener callback plus onUserChanged, then gives observers a snapshot taken at
 * event time. Main speaker requests go out through the MeetingRoomConfState set by
 * MeetingRoomNotify, and their outcome returns as onUserDataState.
 */
package com.drabefen.manager.model;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.model.user.UserFactory;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 会议中的用户列表。用户进出与状态变化由 {@link MeetingRoomNotify} 转来，
 * 变化后通知状态监听者，观察者收到当前全部在会用户的列表
 */
public class UserModel extends Observable {

    private static UserModel instance;

    /**
     * Guarded by this: every method that reads or changes it is synchronized or is called only
     * from one that is.
     */
    private final ArrayList<BaseUser> users = new ArrayList<>();
    /**
     * Copy-on-write lets the main thread iterate while listeners are added or removed on other
     * threads.
     */
    private final List<UserStateChangedListener> listeners = new CopyOnWriteArrayList<>();
    private final UserFactory userFactory = new UserFactory();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MeetingRoomConfState meetingRoomConfState;
    private BaseUser localUser;
    /**
     * volatile, so isLocalUserDisable can read it without taking the lock.
     */
    private volatile boolean localUserDisable = false;

    private UserModel() {
    }

    public static synchronized UserModel getInstance() {
        if (instance == null) {
            instance = new UserModel();
        }
        return instance;
    }

    void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    // ---- 查询 ----

    /**
     * 本地用户；进入会议前为一个无身份的占位用户
     */
    public synchronized BaseUser getLocalUser() {
        long localId = UserManager.getInstance().getLocalUserID();
        // Returns the meeting entry when the local id is listed; otherwise it keeps the cached
        // user unless the local id changed, in which case it builds one from UserManager data or
        // an empty RoomUserInfo.
        BaseUser user = findUser(localId);
        if (user != null) {
            localUser = user;
        } else if (localUser == null || localUser.getUserID() != localId) {
            RoomUserInfo info = UserManager.getInstance().getLocalUser();
            localUser = userFactory.createUser(info != null ? info : new RoomUserInfo());
        }
        return localUser;
    }

    public synchronized BaseUser getUserById(long userId) {
        return findUser(userId);
    }

    public synchronized BaseUser getMainSpeakerUser() {
        // Scans in list order and returns the first main speaker, or null when there is none.
        for (BaseUser user : users) {
            if (user.isMainSpeakerDone()) {
                return user;
            }
        }
        return null;
    }

    public boolean haveMainSpeaker() {
        return getMainSpeakerUser() != null;
    }

    public synchronized BaseUser getVncVirtualUser() {
        for (BaseUser user : users) {
            if (user.isVirtualShareScreen()) {
                return user;
            }
        }
        return null;
    }

    /**
     * 当前在会的全部用户
     */
    public synchronized List<BaseUser> getOnlineUsers() {
        // A copy, so callers can iterate it while events change the list.
        return new ArrayList<>(users);
    }

    public synchronized int getOnlineUserNumber() {
        return users.size();
    }

    public synchronized boolean isUserInMeeting(BaseUser user) {
        // Relies on BaseUser.equals; because onUserEnter swaps in a new object for a re-entering
        // user, the result for an older object depends on how equals is defined.
        return users.contains(user);
    }

    /**
     * 本地用户被踢出、被移出会议或会议已关闭
     */
    public boolean isLocalUserDisable() {
        return localUserDisable;
    }

    // ---- 主讲 ----

    /**
     * 主讲人放弃主讲，其余用户申请或放弃申请
     */
    public void dealMainSpeaker(BaseUser user) {
        // A main speaker sends 0 to give up; anyone else goes through the request-or-cancel path.
        if (user.isMainSpeakerDone()) {
            sendDataState(user, (byte) 0);
        } else {
            requestOrGiveUpMainSpeaker(user);
        }
    }

    /**
     * 本地用户在等待时放弃申请，否则申请主讲（主持人直接接任）
     */
    public void requestOrGiveUpLocalMainSpeaker() {
        requestOrGiveUpMainSpeaker(getLocalUser());
    }

    private void requestOrGiveUpMainSpeaker(BaseUser user) {
        // A waiting user sends 0 to cancel; otherwise the chair sends 2 and everyone else sends 1.
        if (user.isMainSpeakerWait()) {
            sendDataState(user, (byte) 0);
        } else {
            sendDataState(user, user.isChair() ? (byte) 2 : (byte) 1);
        }
    }

    private void sendDataState(BaseUser user, byte state) {
        // Before MeetingRoomNotify sets the state, or after it is released, the request is
        // dropped.
        if (meetingRoomConfState != null) {
            meetingRoomConfState.userDataState(user.getUserID(), state);
        }
    }

    // ---- 监听 ----

    public void addUserStateChangedListener(UserStateChangedListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeUserStateChangedListener(UserStateChangedListener listener) {
        listeners.remove(listener);
    }

    // ---- 由 MeetingRoomNotify 调用 ----

    synchronized List<BaseUser> onUserEnter(RoomUserInfo[] infos) {
        List<BaseUser> entered = new ArrayList<>();
        for (RoomUserInfo info : infos) {
            BaseUser old = findUser(info.userID);
            if (old != null) {
                // A re-entering id replaces its old entry, which moves it to the end of the list.
                users.remove(old);
            }
            BaseUser user = userFactory.createUser(info);
            users.add(user);
            entered.add(user);
        }
        // Example: infos for an already listed A and a new B leave one new A and B at the end;
        // each listener then gets the count once and onUserChanged twice.
        notifyUserNumberChanged();
        for (BaseUser user : entered) {
            notifyListeners(Change.USER, user);
        }
        return entered;
    }

    synchronized BaseUser onUserLeave(long userId) {
        BaseUser user = findUser(userId);
        // An unknown id changes nothing and returns null without notifying.
        if (user != null) {
            users.remove(user);
            if (user.isLocalUser()) {
                // When the local user is the one leaving, it is also marked disabled.
                localUserDisable = true;
            }
            notifyUserNumberChanged();
            notifyListeners(Change.USER, user);
        }
        return user;
    }

    BaseUser onUserAudioState(long userId) {
        return onUserStateChanged(userId, Change.AUDIO);
    }

    BaseUser onUserVideoState(long userId) {
        return onUserStateChanged(userId, Change.VIDEO);
    }

    BaseUser onUserDataState(long userId) {
        return onUserStateChanged(userId, Change.MAIN_SPEAKER);
    }

    BaseUser onUserVncState(long userId) {
        return onUserStateChanged(userId, Change.VNC);
    }

    void setLocalUserDisable() {
        localUserDisable = true;
    }

    private synchronized BaseUser onUserStateChanged(long userId, Change change) {
        BaseUser user = findUser(userId);
        if (user != null) {
            RoomUserInfo info = UserManager.getInstance().getUser(userId);
            // Without fresh info from UserManager the old info is kept, but listeners are still
            // told.
            if (info != null) {
                user.setUserInfo(info);
            }
            notifyListeners(change, user);
        }
        return user;
    }

    private BaseUser findUser(long userId) {
        for (BaseUser user : users) {
            if (user.getUserID() == userId) {
                return user;
            }
        }
        return null;
    }

    /**
     * USER triggers only onUserChanged; each other value first triggers its own callback.
     */
    private enum Change {
        USER, AUDIO, VIDEO, MAIN_SPEAKER, VNC
    }

    private void notifyUserNumberChanged() {
        // The total is read under the caller's lock, so a posted callback reports the count at
        // event time rather than when it runs.
        final int total = users.size();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (UserStateChangedListener listener : listeners) {
                    listener.onMeetingUserNumberChanged(total);
                }
            }
        });
    }

    private void notifyListeners(final Change change, final BaseUser user) {
        // The snapshot is taken now for the same reason, so observers get this list and not a
        // later state.
        final ArrayList<BaseUser> online = new ArrayList<>(users);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (UserStateChangedListener listener : listeners) {
                    switch (change) {
                        case AUDIO:
                            listener.onUserAudioChanged(user);
                            break;
                        case VIDEO:
                            listener.onUserVideoChanged(user);
                            break;
                        case MAIN_SPEAKER:
                            listener.onUserMainSpeakerChanged(user);
                            break;
                        case VNC:
                            listener.onUserVncStateChanged(user);
                            break;
                        default:
                            break;
                    }
                    listener.onUserChanged(user);
                }
                // Observable ignores notifyObservers unless setChanged was called first.
                setChanged();
                notifyObservers(online);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // Inline delivery on the main thread happens while the caller still holds this lock;
        // posted delivery keeps event order through the Handler queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    static synchronized void releaseObj() {
        if (instance != null) {
            // Callbacks already posted still run later but find no listeners or observers, because
            // they read the cleared collections at run time.
            instance.deleteObservers();
            instance.listeners.clear();
            instance.users.clear();
            instance = null;
        }
    }

    /**
     * 用户状态变化的监听
     */
    public interface UserStateChangedListener {
        /** 用户进出会议或任一状态变化 */
        void onUserChanged(BaseUser user);

        void onUserAudioChanged(BaseUser user);

        void onUserVideoChanged(BaseUser user);

        void onUserMainSpeakerChanged(BaseUser user);

        void onUserWBMarkChanged(BaseUser user);

        void onUserVncStateChanged(BaseUser user);

        /**
         * Receives the count captured at the moment the user list changed.
         */
        void onMeetingUserNumberChanged(int totalUser);
    }

    /**
     * 空实现，子类只覆盖需要的回调
     */
    public static class SimpleUserStateChangedListener implements UserStateChangedListener {
        @Override
        public void onUserChanged(BaseUser user) {
        }

        @Override
        public void onUserAudioChanged(BaseUser user) {
        }

        @Override
        public void onUserVideoChanged(BaseUser user) {
        }

        @Override
        public void onUserMainSpeakerChanged(BaseUser user) {
        }

        @Override
        public void onUserWBMarkChanged(BaseUser user) {
        }

        @Override
        public void onUserVncStateChanged(BaseUser user) {
        }

        @Override
        public void onMeetingUserNumberChanged(int totalUser) {
        }
    }
}
