/*
 * Mutable description of one video file: path, file name, creation text, id and last-modified
 * time. The strings start empty and both longs start at -1, so -1 marks a value that has not been
 * set yet.
 */
package com.ns.whasappstatus.uimodel;

public final class FBVideo {
    private String dateCreated = "";
    /**
     * Starts at -1 rather than 0, so an unset time differs from a real timestamp of 0.
     */
    private long lastModified = -1L;
    private String videoFileName = "";
    private long videoId = -1L;
    private String videoPath = "";

    public final String getDateCreated() {
        return dateCreated;
    }

    public final long getLastModified() {
        return lastModified;
    }

    public final String getVideoFileName() {
        return videoFileName;
    }

    public final long getVideoId() {
        return videoId;
    }

    public final String getVideoPath() {
        return videoPath;
    }

    public final void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public final void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public final void setVideoFileName(String videoFileName) {
        this.videoFileName = videoFileName;
    }

    public final void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public final void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
