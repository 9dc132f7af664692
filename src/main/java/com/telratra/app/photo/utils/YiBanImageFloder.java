/*
 * Mutable record for one gallery folder: its path, a display name derived from the path, the first
 * image's path, the item count, a video flag and a cover bitmap. setDir is the only setter that
 * derives anything; the others just store their value, and no setter for name exists.
 */
package com.telratra.app.photo.utils;

import android.graphics.Bitmap;

/**
 * 相册目录：目录路径、名字（以 "/" 开头的目录名）、第一张图片、图片数，视频目录带封面。
 */
public class YiBanImageFloder {

    private String dir;
    private String firstImagePath;
    private String name;
    private int count;
    private boolean video;
    /**
     * Holds a decoded Bitmap, so keeping folder objects also keeps their covers in memory.
     */
    private Bitmap bpVideo;

    public String getDir() {
        return dir;
    }

    /**
     * Also sets the name: the last part of the path with its leading "/".
     */
    public void setDir(String dir) {
        this.dir = dir;
        // dir must not be null, because lastIndexOf would then throw.
        int index = dir.lastIndexOf('/');
        // For example, /sdcard/DCIM/Camera gives /Camera, and Camera (no slash) also gives
        // /Camera; a trailing slash gives just /.
        this.name = index >= 0 ? dir.substring(index) : "/" + dir;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public Bitmap getBpVideo() {
        return bpVideo;
    }

    public void setBpVideo(Bitmap bpVideo) {
        this.bpVideo = bpVideo;
    }
}
