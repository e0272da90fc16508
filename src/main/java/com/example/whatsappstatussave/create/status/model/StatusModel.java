/*
 * Data holder for one saved copy. SaveImageViewerActivity pages through only those entries of
 * Constants.mRecentStatus whose video flag is false.
 */
package com.example.whatsappstatussave.create.status.model;

/**
 * One saved copy, image or video, in the saved tab.
 */
public class StatusModel {
    /**
     * On delete, this name is the key of the copy's DBHelper record.
     */
    private String name;
    private String path;
    private long mediaTakenMilli;
    private boolean video;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getMediaTakenMilli() {
        return mediaTakenMilli;
    }

    public void setMediaTakenMilli(long mediaTakenMilli) {
        this.mediaTakenMilli = mediaTakenMilli;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
