/*
 * Adds subject, summary and url to SearchBean's id and name; all three are mutable strings that
 * stay null until set.
 */
package com.telratra.app.search.bean;

/**
 * A forum post found by the forum search; it opens as a light app at url.
 */
public class ForumBean extends SearchBean {
    private static final long serialVersionUID = 1L;
    private String subject;
    private String summary;
    private String url;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
