// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// screen sharing. Nothing is captured or shown: the host side keeps its size and counts the
// frames it is given; the viewer side keeps the viewed user and reports, when started, whether
// that user is sharing (wparam 1) or not (0).
package com.drabefen.nativeapi.interfaces;

import android.view.SurfaceView;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

import java.nio.ByteBuffer;

public class VncViewMP {
    private static final VncViewMP INSTANCE = new VncViewMP();

    private boolean hosting;
    private int width;
    private int height;
    private long frames;
    private long viewedUser;
    private SurfaceView view;

    public static VncViewMP getInstance() {
        return INSTANCE;
    }

    public synchronized void startVncHost(int width, int height) {
        hosting = true;
        setVncConfig(width, height);
    }

    public synchronized void stopVncHost() {
        hosting = false;
    }

    public synchronized void setVncConfig(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public synchronized void setBuff(ByteBuffer buffer, int width, int height, int rowPixels) {
        if (hosting) {
            frames++;
        }
    }

    public synchronized void setData(byte[] rgba) {
        if (hosting) {
            frames++;
        }
    }

    public void startVncMP(long userId, SurfaceView view, final VncViewMPNotify notify) {
        synchronized (this) {
            viewedUser = userId;
            this.view = view;
        }
        RoomUserInfo u = MeetingServer.user(userId);
        final long sharing = u != null && u.vncState == 2 ? 1 : 0;
        MeetingServer.post(new Runnable() {
            public void run() {
                notify.onVncViewMPNotify(sharing, 0);
            }
        });
    }

    public synchronized void stopVncViewMP() {
        viewedUser = 0;
    }

    public synchronized void setView(SurfaceView view) {
        this.view = view;
    }
}
