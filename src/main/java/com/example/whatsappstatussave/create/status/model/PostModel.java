package com.example.whatsappstatussave.create.status.model;

/**
 * One status shared by another user, or an ad row when ad is set. videoUrl is "false" for an
 * image.
 */
public class PostModel {
    private int id;
    private String imageUrl;
    private String videoUrl;
    private boolean ad;
    private boolean video;

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
