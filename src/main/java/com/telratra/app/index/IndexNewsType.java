/*
 * Integer codes for the kinds of news entry: no news, head, text only, a single small or big
 * image, or four images.
 */
package com.telratra.app.index;

public class IndexNewsType {
	public static final int FIRST_PLACEHOLDER=0x60;
	public static final int NEWS_NONE=0x61;//无新闻
	public static final int NEWS_HEAD=0x62;
	public static final int NEWS_ONLY_TEXT=0x63;
	public static final int NEWS_SINGLE_SMALL_IMG=0x64;
	public static final int NEWS_SINGLE_BIG_IMG=0x65;
	public static final int NEWS_FOUR_IMG=0x66;
}
