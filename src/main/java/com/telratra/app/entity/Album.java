/*
 * Holds one album's name, picture count, cover address and last-update text, filled through either
 * constructor or the setters; the no-argument setUpdateDate stamps the current date instead of
 * taking a string.
 */
package com.telratra.app.entity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 相册实体类
 */
public class Album {
    private String name;//相册名称
    private int sum;//相册下图片个数
    private String updateDate;//最近更新时间
    private String coverUrl;//相册封面地址

    public Album(String coverUrl, String name, int sum, String updateDate){
        this.coverUrl = coverUrl;
        this.name = name;
        this.sum = sum;
        this.updateDate = updateDate;
    }
    /**
     * Leaves coverUrl null, so getCoverUrl returns null until setCoverUrl is called.
     */
    public Album(String name, int sum, String updateDate){
        this.name = name;
        this.sum = sum;
        this.updateDate = updateDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate() {
        Date d = new Date();
        // Formats in the default locale and time zone as a four-digit year, month and day joined
        // by dots; a new formatter is made on each call, so no SimpleDateFormat instance is shared
        // between calls.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        updateDate = sDateFormat.format(d);
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
