// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// audio settings applied through ConfDataContainer.applyAudioParam; -1 means unset.
package com.drabefen.nativeapi.adaptor;

public class AudioParam {
    public int encoderID;
    public int agc;
    public int ans;
    public int aec;
    public int vad;
    public int fec;
    public int audioEngine;
    public int capDevIndex;
    public int playDevIndex;
    public int capVolume;
    public int playVolume;
    public boolean capVolumeAutoAdjust;

    /** Marks every int setting as unset (-1). */
    public void setNullInt() {
        encoderID = agc = ans = aec = vad = fec = audioEngine = -1;
        capDevIndex = playDevIndex = capVolume = playVolume = -1;
    }
}
