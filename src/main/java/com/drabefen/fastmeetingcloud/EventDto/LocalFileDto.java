/*
 * Event for a chosen local image, carrying its path, width and height; the path is also handed to
 * the BaseDto constructor with the event type.
 */
package com.drabefen.fastmeetingcloud.EventDto;

/**
 * 选中的本地图片（路径与尺寸），用于在白板中打开
 */
public class LocalFileDto extends BaseDto {

    private final String path;
    private final int width;
    private final int height;

    public LocalFileDto(int eventType, String path, int width, int height) {
        super(eventType, path);
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
