// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// the saved login/network parameters, the client config (from stubs/meeting-server.json),
// the video parameters and the device id.
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.VideoParam;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public class ConfConfig {
    private static final ConfConfig INSTANCE = new ConfConfig();
    private static final String PARAM_FILE = "meetingcore-params.json";

    private Saved saved;
    private String deviceID;

    private static class Saved {
        LoginParam login = new LoginParam();
        NetworkParam network = new NetworkParam();
    }

    public static ConfConfig getInstance() {
        return INSTANCE;
    }

    public synchronized LoginParam readLoginParam() {
        return saved().login.copy();
    }

    public synchronized NetworkParam readNetworkParam() {
        return saved().network.copy();
    }

    public ClientConfig readClientConfig() {
        MeetingServer.Client c = MeetingServer.data().client;
        ClientConfig config = new ClientConfig();
        config.lsDefServer = c.lsDefServer == null ? new String[0] : c.lsDefServer.clone();
        config.initWndMode = c.initWndMode;
        config.productID = c.productID;
        config.productName = c.productName;
        config.clientVersion = c.clientVersion;
        config.config.enableVideo = c.enableVideo;
        config.config.videoWidth = c.videoWidth;
        config.config.videoHeight = c.videoHeight;
        return config;
    }

    public VideoParam readVideoParam(byte index) {
        MeetingServer.Client c = MeetingServer.data().client;
        VideoParam p = new VideoParam();
        p.width = c.videoWidth;
        p.heigth = c.videoHeight;
        p.frameRate = c.frameRate;
        p.bitrate = c.bitrate;
        p.keyFrameInterval = c.frameRate * 2;
        p.autoAdjust = true;
        return p;
    }

    public synchronized void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public synchronized String getDeviceID() {
        return deviceID;
    }

    synchronized void saveLoginParam(LoginParam p) {
        saved().login = p.copy();
        write();
    }

    synchronized void saveNetworkParam(NetworkParam p) {
        saved().network = p.copy();
        write();
    }

    synchronized void reset() {
        File f = file();
        if (f != null) {
            f.delete();
        }
        saved = null;
        deviceID = null;
    }

    private Saved saved() {
        if (saved == null) {
            File f = file();
            if (f != null && f.isFile()) {
                try (Reader r = new FileReader(f)) {
                    saved = new Gson().fromJson(r, Saved.class);
                } catch (IOException | RuntimeException e) {
                    saved = null;
                }
            }
            if (saved == null) {
                saved = new Saved();
            }
        }
        return saved;
    }

    private void write() {
        File f = file();
        if (f == null) {
            return;
        }
        try (Writer w = new FileWriter(f)) {
            new Gson().toJson(saved, w);
        } catch (IOException e) {
            // kept in memory only
        }
    }

    private static File file() {
        String dir = MeetingCore.getInstance().getDataDir();
        return dir == null ? null : new File(dir, PARAM_FILE);
    }
}
