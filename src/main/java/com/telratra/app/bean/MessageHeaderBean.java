/*
 * Immutable apart from hasNotice: icon, title and identification are fixed in the constructor,
 * while setHasNotice lets the marker change afterwards on the same object, so a list holding it
 * shows the new state on its next bind.
 */
package com.telratra.app.bean;

/**
 * A header entry of the message page (comments, likes, rewards, system messages): its icon,
 * title, whether it has something new, and the number that identifies it.
 */
public class MessageHeaderBean {

    private final int icon;
    private final String title;
    private boolean hasNotice;
    private final int identification;

    public MessageHeaderBean(int icon, String title, boolean hasNotice, int identification) {
        this.icon = icon;
        this.title = title;
        this.hasNotice = hasNotice;
        this.identification = identification;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHasNotice() {
        return hasNotice;
    }

    public void setHasNotice(boolean hasNotice) {
        this.hasNotice = hasNotice;
    }

    public int getIdentification() {
        return identification;
    }
}
