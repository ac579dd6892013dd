// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// the core's start: keeps the library and data paths and the client config text.
package com.drabefen.nativeapi.interfaces;

public class MeetingCore {
    public enum MeetingCorePlatform {
        App
    }

    private static final MeetingCore INSTANCE = new MeetingCore();
    private String libDir;
    private String configXml;
    private String dataDir;
    private MeetingCorePlatform platform;

    public static MeetingCore getInstance() {
        return INSTANCE;
    }

    public synchronized void init(String libDir, String configXml, String dataDir, MeetingCorePlatform platform) {
        this.libDir = libDir;
        this.configXml = configXml;
        this.dataDir = dataDir;
        this.platform = platform;
    }

    synchronized String getDataDir() {
        return dataDir;
    }
}
