package com.example.whatsappstatussave.create.status.model;

/**
 * One status video, or an ad row when ad is set. Stored in preferences through Gson.
 */
public class VideoModel {
    private String name;
    private String path;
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
