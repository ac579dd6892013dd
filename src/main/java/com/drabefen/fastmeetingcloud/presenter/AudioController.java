/*
 * Runs an echo-delay check through the loudspeaker and keeps a process-wide playback mute flag.
 * The constructor turns on echo cancellation in the audio SDK policy. detectEcho runs only when no
 * wired or Bluetooth headset is in use: it lowers the music stream to a fixed share of its
 * maximum, mutes conference audio, and asks the SDK to play a test file, with the nested callback
 * receiving the results. The callback uploads a measured delay, restores the saved volume and
 * unmutes when playback ends, and releases the audio device on the second result that reaches
 * destroyObj.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;

import com.drabefen.fastmeetingcloud.domain.AudioEchoInfo;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.util.LogUtil;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.AudioDeviceNotify;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.wbtech.ums.common.MD5Utility;

import java.io.File;

public class AudioController {
    private static final String TAG = "AudioEcho";

    //检测音频回声的文件
    private static final String detectFileName = "54.pcm";
    //检测时音量占最大音量的比例
    private static final double detectVolume = 0.3;//0~1
    // 声音播放的静音状态
    private static boolean isMute = false;

    Context context = null;
    /**
     * SDK接口
     */
    AudioModel audioModel;
    /**
     * 语音检测回调
     */
    AudioEchoCallBack audioEchoCallBack = null;
    //保存进入前音量
    int volume = 0;

    public AudioController(Context context) {
        this.context = context;
        audioModel = AudioModel.getInstance();

        //开启回声消除
        AudioParam audioParam = new AudioParam();
        audioParam.setNullInt();
        audioParam.aec = 1;

        audioModel.setAudioParamPolicy(audioParam);
    }

    public static boolean isMute() {
        return isMute;
    }

    /**
     * 静音和起用声音
     */
    public static void changeMuteState() {
        isMute = !isMute;
        // The container receives the inverse of isMute, so muting (isMute true) sets the play
        // state to false.
        ConfDataContainer.getInstance().setAudioPlayState(!isMute);
    }

    /**
     * 检测语音回声
     */
    public void detectEcho() {
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            boolean isWa = audioManager.isWiredHeadsetOn();
            // A Bluetooth headset counts only when an adapter exists, is enabled and reports the
            // HEADSET profile connected; a null or disabled adapter counts as no headset, so only
            // a wired headset or a connected Bluetooth headset skips detection.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // 检测耳机的状况,存在耳机，则不检测语音回声
            if (!isWa && (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()
                    || bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) != BluetoothProfile.STATE_CONNECTED)) {
                // 缓存当前音量，退出时还原
                volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // The saved volume is put back only when the callback reports result 2.
                int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Example: with a maximum of 15, 15 * 0.3 = 4.5 is truncated to 4; flag 0 changes
                // the volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (streamMaxVolume * detectVolume), 0);
                ConfDataContainer.getInstance().setAudioMute(true);
                startDetect();
            }
        }
    }


    private void startDetect() {
        // The callback is reused across detections; its canDestroyObj flag is cleared for each
        // new run.
        if (audioEchoCallBack == null) {
            audioEchoCallBack = new AudioEchoCallBack();
        }
        audioEchoCallBack.canDestroyObj = false;

        String echoFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "fsmeeting" + File.separator + "cache";
        audioModel.startDetectAudioEcho(context, echoFilePath, detectFileName, audioEchoCallBack);
    }

    /**
     * The sign is the uppercased MD5 of the info's key and version fields plus the same
     * millisecond timestamp that is sent with it, so both use one time value; the delay goes out
     * as a decimal string, e.g. 120 becomes "120".
     */
    private void uploadAudioEcho(int delay) {
        AudioEchoInfo audioEchoInfo = new AudioEchoInfo();
        long time = System.currentTimeMillis();
        String sign = MD5Utility.md5Appkey(audioEchoInfo.getAppkey() + audioEchoInfo.getAppkey() + audioEchoInfo.getVersion() + time);
        sign = sign.toUpperCase();
        audioEchoInfo.setSign(sign);
        audioEchoInfo.setEchoDelay("" + delay);
        audioEchoInfo.setTimestamp(time);

        new AnalysisRequest().uploadAudioEcho(audioEchoInfo);

    }

    class AudioEchoCallBack implements AudioDeviceNotify {
        boolean canDestroyObj = false;

        @Override
        public void handleDelayDetectCallBack(int nResult, int nDelaySum) {
            // Values other than 0, 1 and 2 are ignored and do not count toward releasing the
            // device.
            switch (nResult) {
                //检测失败
                case 0:
                    LogUtil.i(TAG, "detect failed");
                    destroyObj();
                    break;
                //检测结果
                case 1:
                    uploadAudioEcho(nDelaySum);
                    LogUtil.i(TAG, "delay " + nDelaySum + "ms");
                    destroyObj();
                    break;
                //文件播放结束
                case 2:
                    LogUtil.i(TAG, "detect file end");
                    // Uses the outer context, which detectEcho required to be non-null before the
                    // run started.
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    ConfDataContainer.getInstance().setAudioMute(false);
                    destroyObj();
                    break;
                default:
                    break;
            }
        }

        /**
         * 第一次回调只做标记，第二次回调时才释放音频设备
         */
        private void destroyObj() {
            // Example: if result 1 arrives and then 2, the first call only sets the flag and the
            // second releases the device; startDetect clears the flag, so each run needs two calls
            // again.
            if (canDestroyObj) {
                AudioDevice.getInstance().release();
            } else {
                canDestroyObj = true;
            }
        }
    }


}
