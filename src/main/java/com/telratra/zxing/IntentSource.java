/*
 * Single-value enum whose only source is NONE.
 */
package com.telratra.zxing;

/**
 * Where a scan request came from; the capture screen is only opened from inside the app.
 */
public enum IntentSource {
    NONE
}
