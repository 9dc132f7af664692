/*
 * Plain holder for a title, download URL, size and type as public strings.
 */
package com.telratra.app.entity;

public class EditRecommend {
    	public String title;
    	public String urlDownload;
    	public String size;
    	public String type;
}
