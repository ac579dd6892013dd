/*
 * BaseDto subclass whose Integer payload is a view state: hidden (0), full (1) or zoomed (2).
 */
package com.drabefen.fastmeetingcloud.EventDto;

public class VideoScrollViewEvent extends BaseDto {
    public static final int VIEW_FULL_SHOWING = 1;
    public static final int VIEW_ZOOM_SHOWING = 2;
    public static final int VIEW_HIDE = 0;

    public VideoScrollViewEvent(int eventType, Integer intValue) {
        super(eventType, intValue);
    }
}
