/*
 * Holds a tag and three image URLs as public strings.
 */
package com.telratra.app.entity;

public class ImageBean {
    public String tag;
    public String oImage;
    public String mImage;
    public String bImage;
}
