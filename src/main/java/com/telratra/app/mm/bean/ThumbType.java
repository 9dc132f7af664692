/*
 * Integer constants for four thumbnail layouts, numbered 1 to 4; interface fields are implicitly
 * public static final.
 */
package com.telratra.app.mm.bean;

public interface ThumbType {
    final int NO_IMAGE =1;
    final int SINGLE_IMAGE=2;
    final int BIG_IMAGE=3;
    final int MULTI_IMAGE=4;
}
