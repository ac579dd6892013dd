/*
 * Adds the sharing user's id, its audio id and an audio-opening flag to the base share fields.
 */
package com.drabefen.manager.share;

/**
 * 屏幕共享数据源
 */
public class VncShareBean extends BaseShareBean {

    public long userId;
    public byte audioId;
    public boolean isOpeningAudio = false;
}
