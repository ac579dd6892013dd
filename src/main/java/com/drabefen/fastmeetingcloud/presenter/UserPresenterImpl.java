/*
 * Drives the user list. Between start and onStop it observes UserModel and pushes a freshly sorted
 * list of online users to the fragment on every change. getActions builds the menu of string
 * resource ids for one user, and doAction dispatches the chosen id to the matching model. Each id
 * serves both as a label and as a command, so the two methods must agree on them.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.fragment.UserFragment;
import com.drabefen.fastmeetingcloud.model.UserComparator;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.model.user.BaseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 参会人列表的逻辑：用户变化时刷新列表；对用户的操作（发言、视频、主讲、请出会议）交给各模块，
 * 权限由各模块自己判断
 */
public class UserPresenterImpl implements Observer {

    private final UserFragment userView;
    private final UserModel userModel;

    public UserPresenterImpl(UserFragment userView) {
        this.userView = userView;
        this.userModel = UserModel.getInstance();
        userView.setPresenter(this);
    }

    public void start() {
        // Must be paired with onStop, because the observable keeps a reference to this presenter,
        // and through it to the fragment, until the observer is removed.
        userModel.addObserver(this);
    }

    public void onStop() {
        userModel.deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // The notification argument is ignored, and the whole list is rebuilt on each change.
        userView.showUsers(getSortedUsers());
    }

    /**
     * 在会用户，主讲人、主持人在前，同级按昵称排序
     */
    public List<BaseUser> getSortedUsers() {
        // Copies the users into a new list, so sorting never reorders the model's own collection.
        List<BaseUser> users = new ArrayList<>();
        for (BaseUser user : userModel.getOnlineUsers()) {
            users.add(user);
        }
        Collections.sort(users, new UserComparator());
        return users;
    }

    /**
     * 可对该用户进行的操作（字符串资源id）
     */
    public List<Integer> getActions(BaseUser user) {
        List<Integer> actions = new ArrayList<>();
        BaseUser local = userModel.getLocalUser();
        // Example: when the local chair opens a remote user who has audio permission, the chair
        // gets startSpeaking or stopSpeaking only if the chair also has control-remote permission.
        if (user.checkAudioPermission() && (user.isLocalUser() || local.checkControlRemotePermission())) {
            actions.add(user.isSpeechDone() ? R.string.stopSpeaking : R.string.startSpeaking);
        }
        if (user.isLocalUser() || local.checkHighestPermission()) {
            actions.add(user.isVideoDone() ? R.string.closeVideo : R.string.openVideo);
        }
        // Main-speaker entries appear only on the local user's own row. The done check comes
        // before the waiting check, so a confirmed main speaker sees releaseMainSpeaker.
        if (user.isLocalUser() && user.checkMainSpeakPermission()) {
            actions.add(user.isMainSpeakerDone() ? R.string.releaseMainSpeaker
                    : user.isMainSpeakerWait() ? R.string.giveUpApply : R.string.applyMainSpeaker);
        }
        if (!user.isLocalUser() && local.isChair()) {
            actions.add(R.string.kickUser);
        }
        return actions;
    }

    public void doAction(BaseUser user, int action) {
        if (action == R.string.stopSpeaking || action == R.string.startSpeaking) {
            if (!AudioModel.getInstance().broadcastAudio(user)) {
                ToastUtils.shortToast(R.string.noPermission);
            }
        } else if (action == R.string.closeVideo || action == R.string.openVideo) {
            VideoModel.getInstance().broadcastVideoByUser(user);
        } else if (action == R.string.kickUser) {
            MeetingModel.getInstance().kickUser(user.getUserID());
        } else {
            // Every id not matched above lands here, which covers the three main-speaker labels. A
            // new action id needs its own branch placed before this one.
            userModel.dealMainSpeaker(user);
        }
    }
}
