/*
 * The status flag has no getter, so callers can act only on whether the object arrived.
 */
package com.telratra.app.minehome.bean;

import java.io.Serializable;

/**
 * Answer of a profile or setting update; the callers act on the response itself.
 */
public class StatusBean implements Serializable {
    private boolean status;
}
