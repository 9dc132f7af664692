/*
 * An immutable record of one link match: it is built once with the matched text and its start and
 * end offsets, then read back through getters.
 */
package com.telratra.app.entity;

/**
 * One match of a link pattern in a text: the matched text and where it starts and ends.
 */
public class LinkIndex {

    private final String group;
    private final int start;
    private final int end;

    public LinkIndex(String group, int start, int end) {
        this.group = group;
        this.start = start;
        this.end = end;
    }

    public String getGroup() {
        return group;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
