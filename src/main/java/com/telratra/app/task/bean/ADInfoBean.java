/*
 * Holds one launch ad as read-only values: the image and title, the link, how long it shows, how
 * long the app must stay in the background before it shows again, and the date and time window in
 * which it runs. Only getters are declared.
 */
package com.telratra.app.task.bean;

/**
 * 启动广告：图片、标题、链接、展示时长（秒）、退到后台多久再次展示，以及投放的日期和时间段。
 */
public class ADInfoBean {

    private int id;
    private String title;
    private String url;
    private String image;
    private int duration;
    private int backgroundTime;
    private String dateStart;
    private String dateEnd;
    private String timeStart;
    private String timeEnd;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public int getDuration() {
        return duration;
    }

    public int getBackgroundTime() {
        return backgroundTime;
    }

    public String getDateStart() {
        return dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }
}
