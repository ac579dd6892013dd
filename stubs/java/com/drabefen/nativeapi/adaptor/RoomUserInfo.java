// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// a participant of the room. States are bytes: 0 none, 1 waiting (requested), 2 done.
package com.drabefen.nativeapi.adaptor;

public class RoomUserInfo {
    /** 1 listener, 2 attender, 3 chair. */
    public byte userRight;
    public long userID;
    public String strNickName;
    public String strUserName;
    public VideoChannelManager vclmgr = new VideoChannelManager();
    public AudioChannel audioChannel = new AudioChannel();
    /** Presenter (main speaker) state; 2 = presenter, may share data. */
    public byte dataState;
    public byte vncState;
    public byte wbMarkState;
    public byte mediaShareState;

    public static class AudioChannel {
        public byte id;
        /** Microphone: 0 off, 1 requested, 2 speaking. */
        public byte state;
    }
}
