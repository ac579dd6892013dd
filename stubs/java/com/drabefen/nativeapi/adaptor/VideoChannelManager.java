// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// the camera channels of a participant.
package com.drabefen.nativeapi.adaptor;

import java.util.ArrayList;

public class VideoChannelManager {
    private final ArrayList<VideoChannel> channels = new ArrayList<>();

    public synchronized long getChannelCount() {
        return channels.size();
    }

    public synchronized ArrayList<VideoChannel> getChannelList() {
        return new ArrayList<>(channels);
    }

    public synchronized int getChannelState(int id) {
        VideoChannel c = find(id);
        return c == null ? 0 : c.state;
    }

    public synchronized void clear() {
        channels.clear();
    }

    /** Adds, replaces or (operation 3) deletes a channel. */
    public synchronized void write(VideoChannel channel) {
        VideoChannel old = find(channel.id);
        if (old != null) {
            channels.remove(old);
        }
        if (channel.operation != VideoChannel.OPERATION_DELETE) {
            if (old != null && channel.state == 0) {
                channel.state = old.state;
            }
            channels.add(channel);
        }
    }

    public synchronized boolean setChannelState(int id, byte state) {
        VideoChannel c = find(id);
        if (c == null) {
            return false;
        }
        c.state = state;
        return true;
    }

    private VideoChannel find(int id) {
        for (VideoChannel c : channels) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }
}
