/*
 * Holds one batch of NoticeBean objects together with a has_next flag and a pair of long bounds
 * named personal_update_time_min and personal_update_time_max.
 */
package com.telratra.app.bean;

import java.util.List;

public class NewNoticeBean {
    /**
     * Primitive fields read as false and 0 when never set, so a missing has_next reads as false;
     * getNotices returns null until a list is set.
     */
    private boolean has_next;
    private long personal_update_time_min;
    private long personal_update_time_max;

    private List<NoticeBean> notices;

    public boolean isHas_next() {
        return has_next;
    }

    public void setHas_next(boolean has_next) {
        this.has_next = has_next;
    }

    public long getPersonal_update_time_min() {
        return personal_update_time_min;
    }

    public void setPersonal_update_time_min(long personal_update_time_min) {
        this.personal_update_time_min = personal_update_time_min;
    }

    public long getPersonal_update_time_max() {
        return personal_update_time_max;
    }

    public void setPersonal_update_time_max(long personal_update_time_max) {
        this.personal_update_time_max = personal_update_time_max;
    }


    public List<NoticeBean> getNotices() {
        return notices;
    }

    public void setNotices(List<NoticeBean> notices) {
        this.notices = notices;
    }
}
