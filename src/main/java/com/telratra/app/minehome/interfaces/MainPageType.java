/*
 * Integer codes for the kinds of home page, from 0 to 3.
 */
package com.telratra.app.minehome.interfaces;

public interface MainPageType {
    int DEFAULT = 0;
    int PERSONAL = 1;
    int ORGANIZATION = 2;
    int UNION_ORGANIZATION = 3;
}
