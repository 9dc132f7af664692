/*
 * Serializable check-in block of the home page with two alternative parts. One is an activity with
 * title, intro, link and countdown. The other is a normal check-in that has only an intro. Both
 * parts are read-only here.
 */
package com.telratra.app.home.bean;

import java.io.Serializable;

/**
 * 首页签到: an activity (with its page and a countdown in seconds) when one runs, otherwise the
 * normal check-in with its intro text.
 */
public class CheckinBean implements Serializable {
    private ActivityBean activity;
    private NormalBean normal;

    public ActivityBean getActivity() {
        return activity;
    }

    public NormalBean getNormal() {
        return normal;
    }

    public static class ActivityBean implements Serializable {
        private String title;
        private String intro;
        private String url;
        /**
         * The countdown in seconds. It reads as 0 when the field is absent.
         */
        private int countdown;

        public String getTitle() {
            return title;
        }

        public String getIntro() {
            return intro;
        }

        public String getUrl() {
            return url;
        }

        public int getCountdown() {
            return countdown;
        }
    }

    public static class NormalBean implements Serializable {
        private String intro;

        public String getIntro() {
            return intro;
        }
    }
}
