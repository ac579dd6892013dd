// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// remote video renders. Nothing is drawn: renders are kept with their window, mode and pause
// state, and a render reports ready when MultiAvmp receives an open camera channel into it.
package com.drabefen.nativeapi.interfaces;

import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

public class VideoRenderManager {
    private static final VideoRenderManager INSTANCE = new VideoRenderManager();

    static class Render {
        long userId;
        byte mediaId;
        SurfaceView view;
        VideoRenderNotify notify;
        int displayMode;
        boolean paused;
    }

    private final Map<Long, Render> renders = new HashMap<>();
    private long nextId = 1;

    public static VideoRenderManager getInstance() {
        return INSTANCE;
    }

    public synchronized long addRemoteRender(long userId, byte mediaId, SurfaceView view, VideoRenderNotify notify) {
        Render r = new Render();
        r.userId = userId;
        r.mediaId = mediaId;
        r.view = view;
        r.notify = notify;
        long id = nextId++;
        renders.put(id, r);
        return id;
    }

    public synchronized void removeRemoteRender(long renderId) {
        renders.remove(renderId);
    }

    public synchronized void setRemoteRenderDisplayMode(long renderId, int mode) {
        Render r = renders.get(renderId);
        if (r != null) {
            r.displayMode = mode;
        }
    }

    public synchronized void pauseRender(long renderId, boolean pause) {
        Render r = renders.get(renderId);
        if (r != null) {
            r.paused = pause;
        }
    }

    public synchronized void setRemoteRenderWnd(long renderId, SurfaceView view, VideoRenderNotify notify) {
        Render r = renders.get(renderId);
        if (r != null) {
            r.view = view;
            r.notify = notify;
            r.paused = false;
        }
    }

    synchronized void reportReady(long renderId) {
        final Render r = renders.get(renderId);
        if (r == null || r.notify == null || r.paused) {
            return;
        }
        final long userId = r.userId;
        final long id = renderId;
        final VideoRenderNotify n = r.notify;
        MeetingServer.post(new Runnable() {
            public void run() {
                n.onVideoRenderNotify(userId, id);
            }
        });
    }
}
