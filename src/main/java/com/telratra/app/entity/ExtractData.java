/*
 * A mutable holder for a page share. The page fields are public and can be written directly or
 * through setters; the sharing fields are private and reachable only through accessors. It is
 * Serializable, so it can be put into a Bundle.
 */
package com.telratra.app.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What is taken from a web page to share it: title, summary text, full text, images and the
 * title-bar colour (pages built with the kuaida tool carry these in hidden inputs), plus the
 * sharing app's name and source and the message the user adds.
 */
public class ExtractData implements Serializable {

    private static final long serialVersionUID = -8418532416327426214L;

    /** Whether the page was built with the kuaida tool. */
    public boolean isKuaiDa;
    public String title;
    /** The summary. */
    public String text;
    /**
     * fullText has a getter but no setter, so it is written through the public field.
     */
    public String fullText;
    /**
     * color has no accessor at all; only direct field access reads or writes it.
     */
    public String color;
    /**
     * Starts as an empty list, so getImageUrl returns non-null until setImageUrl replaces it,
     * possibly with null.
     */
    public List<String> imageUrl = new ArrayList<String>();
    private String shareThinAppName;
    /** The ThinApp source of the sharing app. */
    private int source;
    /** The words the user adds to the share. */
    private String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFullText() {
        return fullText;
    }

    public List<String> getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(List<String> imageUrl) {
        // Stores the caller's list itself rather than a copy, so later changes to that list show
        // here.
        this.imageUrl = imageUrl;
    }

    public String getShareThinAppName() {
        return shareThinAppName;
    }

    public void setShareThinAppName(String shareThinAppName) {
        this.shareThinAppName = shareThinAppName;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
