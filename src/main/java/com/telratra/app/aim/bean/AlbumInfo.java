/*
 * Plain holder for one album entry, filled through setters and read back through getters with no
 * checks or derived values. Duration and durationFormat are stored independently, so a caller that
 * changes one must set the other itself. The bitmap only matters when video is true.
 */
package com.telratra.app.aim.bean;

import android.graphics.Bitmap;

/**
 * 相册中的一项：文件路径；视频另有首帧、时长（秒）与 "mm:ss" 格式的时长。
 */
public class AlbumInfo {

    private String picPath;
    private boolean video;
    /**
     * The holder neither creates nor recycles this bitmap; whoever sets it owns its lifetime.
     */
    private Bitmap bmVideo;
    private int duration;
    private String durationFormat;

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public Bitmap getBmVideo() {
        return bmVideo;
    }

    public void setBmVideo(Bitmap bmVideo) {
        this.bmVideo = bmVideo;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDurationFormat() {
        return durationFormat;
    }

    public void setDurationFormat(String durationFormat) {
        this.durationFormat = durationFormat;
    }
}
