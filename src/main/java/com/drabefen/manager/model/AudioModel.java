/*
 * Keeps one shared audio state for a conference. It merges incoming audio parameters with an
 * optional policy and applies the result through ConfDataContainer. It moves users between none,
 * wait and done broadcast states by calling userAudioState on the MeetingRoomConfState given
 * through setMeetingRoomConfState, and it copies a bundled wav asset to disk to start echo
 * detection. broadcastAudio checks permissions and picks the next state from the user's current
 * speech state. State changes are silently skipped while no conference state has been set, and a
 * policy only affects setCurAudioParam calls made after setAudioParamPolicy.
 */
package com.drabefen.manager.model;

import android.content.Context;
import android.util.Log;

import com.drabefen.manager.model.user.BaseUser;
import com.drabefen.manager.util.IoUtils;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.AudioDeviceNotify;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AudioModel {
    private static final String TAG = "AudioModel";
    /**
     * Created lazily by getInstance; releaseObj clears it, so the next getInstance builds a fresh
     * object with no policy and a default curAudioParam.
     */
    private static AudioModel instance;
    private MeetingRoomConfState meetingRoomConfState;
    /**
     * For each overridable field, -1 means "take the caller's value" and any other value replaces
     * it; null means no policy at all.
     */
    private AudioParam audioParamPolicy = null;
    /**
     * Starts as a default object so the policy branch can write fields into it; after a call
     * without a policy it refers to the caller's object itself.
     */
    private AudioParam curAudioParam = new AudioParam();

    public static AudioModel getInstance() {
        if (instance == null) {
            instance = new AudioModel();
        }
        return instance;
    }

    static void releaseObj() {
        if (instance != null) {
            instance = null;
        }
    }

    public void setAudioParamPolicy(AudioParam audioParamPolicy) {
        this.audioParamPolicy = audioParamPolicy;
    }

    /**
     * 更新 SDK 中的 AudioParam 结构
     */
    public void setCurAudioParam(AudioParam param) {
        if (curAudioParam == null || param == null) {
            return;
        }
        // Example: policy.agc = -1 and param.agc = 1 gives cur.agc = 1, while policy.agc = 0 gives
        // cur.agc = 0 whatever param says.
        if (audioParamPolicy != null) {
            // 这几个策略值优先级更高
            curAudioParam.encoderID = ((audioParamPolicy.encoderID == -1) ? param.encoderID : audioParamPolicy.encoderID);
            curAudioParam.agc = ((audioParamPolicy.agc == -1) ? param.agc : audioParamPolicy.agc);
            curAudioParam.ans = ((audioParamPolicy.ans == -1) ? param.ans : audioParamPolicy.ans);
            curAudioParam.aec = ((audioParamPolicy.aec == -1) ? param.aec : audioParamPolicy.aec);
            curAudioParam.vad = ((audioParamPolicy.vad == -1) ? param.vad : audioParamPolicy.vad);
            curAudioParam.fec = ((audioParamPolicy.fec == -1) ? param.fec : audioParamPolicy.fec);
            curAudioParam.audioEngine = ((audioParamPolicy.audioEngine == -1) ? param.audioEngine : audioParamPolicy.audioEngine);

            curAudioParam.capDevIndex = ((audioParamPolicy.capDevIndex == -1) ? param.capDevIndex : audioParamPolicy.capDevIndex);
            curAudioParam.playDevIndex = ((audioParamPolicy.playDevIndex == -1) ? param.playDevIndex : audioParamPolicy.playDevIndex);
            curAudioParam.capVolume = ((audioParamPolicy.capVolume == -1) ? param.capVolume : audioParamPolicy.capVolume);
            curAudioParam.playVolume = ((audioParamPolicy.playVolume == -1) ? param.playVolume : audioParamPolicy.playVolume);

            // This field has no policy override and is taken from param on every policy-branch
            // call.
            curAudioParam.capVolumeAutoAdjust = param.capVolumeAutoAdjust;
        } else {
            // Without a policy the caller's object is stored, not copied, so later edits to it
            // show through getCurAudioParam.
            curAudioParam = param;
        }
        // 所有数据设置完毕后，才设置音频参数
        ConfDataContainer.getInstance().applyAudioParam(curAudioParam);
    }

    public AudioParam getCurAudioParam() {
        return curAudioParam;
    }

    void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    /**
     * 开启或者关闭用户的音频广播
     * @param user 将要执行操作的用户
     * @return 是否执行成功
     */
    public boolean broadcastAudio(BaseUser user) {
        // Local users toggle themselves; remote users can only be toggled when the local user also
        // holds remote-control permission.
        return user.isLocalUser() ?
                broadcastLocalUserAudio(user) : broadcastRemoteUserAudio(user);
    }

    /**
     * Returns true once the permission check passes, even when no conference state is set and so
     * no state was sent.
     */
    private boolean broadcastLocalUserAudio(BaseUser user) {
        if (!user.checkAudioPermission()) {
            LogUtil.w("AudioModel", "local user is listener do not have right, user = " + user.getNickName());
            return false;
        }
        // 判断自己用户类型，如果自己是会者，则音频默认进入等待态
        // 若自己是听者，则音频表达会进入完成态
        if (user.isAttender()) {
            if (user.isSpeechNone()) {
                // 若当前是无音态，则让音频进入等待态
                startAudioBroadcastWait(user);
            } else {
                // 若当前是音频可在等待态，也可在完成态，但此处都让它进入无音态
                stopAudioBroadcastNone(user);
            }
        } else {
            // 如若是听者，音频只能进入完成态，不能进入等待态
            switchAudioWithAudioDone(user);
        }
        return true;
    }

    private boolean broadcastRemoteUserAudio(BaseUser user) {
        if (!user.checkAudioPermission()) {
            LogUtil.w("AudioModel", "remote user is listener do not have right, user = " + user.getNickName());
            return false;
        }
        // 如若当前不是听者，而且自己没有授权权限，则不能让其他用户进入完成态
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // Both checks must pass: the target's audio permission and the local user's control
        // permission; failing either returns false with no state change.
        if (!localUser.checkControlRemotePermission()) {
            return false;
        }
        switchAudioWithAudioDone(user);
        return true;
    }

    /**
     * Done goes to none; none or wait both go straight to done, skipping the wait state.
     */
    private void switchAudioWithAudioDone(BaseUser user) {
        if (user.isSpeechDone()) {
            stopAudioBroadcastNone(user);
        } else {
            startAudioBroadcastDone(user);
        }
    }

    /**
     * 停止用户的音频广播
     */
    public void stopLocalUserAudioBroadcast() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // Skips the call when the user is already in the none state.
        if (!localUser.isSpeechNone()) {
            stopAudioBroadcastNone(localUser);
        }
    }

    /**
     * 启动用户的音频广播
     */
    public void startLocalUserAudioBroadcast() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // Without permission nothing happens; unlike broadcastLocalUserAudio, this ignores role
        // and current state and always requests wait.
        if (localUser.checkAudioPermission()) {
            Log.i("AudioModel", "Broadcast localUser wait");
            startAudioBroadcastWait(localUser);
        }
    }

    /**
     * 让用户进入 无音态
     */
    private void stopAudioBroadcastNone(BaseUser user) {
        // The three state methods differ only in the last byte argument, and each is a no-op while
        // meetingRoomConfState is null.
        if (meetingRoomConfState != null) {
            meetingRoomConfState.userAudioState(user.getUserID(), (byte) 0, (byte) 0);
        }
    }

    /**
     * 让用户进入 等待态
     */
    private void startAudioBroadcastWait(BaseUser user) {
        if (meetingRoomConfState != null) {
            meetingRoomConfState.userAudioState(user.getUserID(), (byte) 0, (byte) 1);
        }
    }

    /**
     * 让用户进入 完成态
     */
    private void startAudioBroadcastDone(BaseUser user) {
        if (meetingRoomConfState != null) {
            meetingRoomConfState.userAudioState(user.getUserID(), (byte) 0, (byte) 2);
        }
    }

    /**
     * 开启音频回音侦测
     *
     * @param fileDir            回音侦测文件保存路径
     * @param fileName           回音侦测使用的 wav 音频文件名称
     * @param audioDeviceNotify  音频回调侦测结果回调
     */
    public void startDetectAudioEcho(Context context, String fileDir, String fileName, AudioDeviceNotify audioDeviceNotify) {

        // The asset name doubles as the output file name: asset fileName is copied to
        // fileDir/fileName, and that absolute path goes to the native detector.
        File editFile = null;
        InputStream from = null;
        FileOutputStream to = null;
        try {
            File directory = new File(fileDir);
            if (!directory.exists()) {
                // If the directory cannot be created, detection does not start and the callback is
                // never called.
                if (!directory.mkdirs()) {
                    return;
                }
            }
            editFile = new File(directory, fileName);

            from = context.getResources().getAssets().open(fileName);
            to = new FileOutputStream(editFile);

            // Copies in 2048-byte chunks; read returns -1 at end of stream, and each pass writes
            // exactly the c bytes just read.
            byte[] buf = new byte[2048];
            int c;
            while ((c = from.read(buf)) != -1) {
                to.write(buf, 0, c);
            }
            // Reached only after the whole asset has been copied.
            AudioDevice.getInstance().startEchoDetect(editFile.getAbsolutePath(), audioDeviceNotify);
        } catch (Exception e) {
            // A missing asset or an I/O error is only printed; the caller gets no callback.
            e.printStackTrace();
        } finally {
            // Runs on every exit, including the early return when both streams are still null.
            IoUtils.closeInputStream(from);
            IoUtils.closeOutStream(to);
        }
    }
}
