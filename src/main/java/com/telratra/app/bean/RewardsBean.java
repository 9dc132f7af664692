/*
 * Read-only pair of ints filled by deserialization; both stay 0 when not set.
 */
package com.telratra.app.bean;

/**
 * What answering the check-in question earned: money and experience.
 */
public class RewardsBean {

    private int money;
    private int experience;

    public int getMoney() {
        return money;
    }

    public int getExperience() {
        return experience;
    }
}
