/*
 * Data holder for one recent status image or an ad placeholder row, read and written through plain
 * getters and setters. When SaveImageViewerActivity converts saved statuses, it fills only name
 * and path.
 */
package com.example.whatsappstatussave.create.status.model;

/**
 * One status image, or an ad row when ad is set. Stored in preferences through Gson.
 */
public class ImageModel {
    private String name;
    /**
     * File location that the viewers open with new File(path) for deleting and sharing.
     */
    private String path;
    private boolean selected;
    private boolean isdownloaded;
    private boolean ad;
    private long mediaTakenMilli;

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

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setIsdownloaded(boolean isdownloaded) {
        this.isdownloaded = isdownloaded;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public long getMediaTakenMilli() {
        return mediaTakenMilli;
    }

    public void setMediaTakenMilli(long mediaTakenMilli) {
        this.mediaTakenMilli = mediaTakenMilli;
    }
}
