/*
 * Serializable empty base with a fixed serialVersionUID for subclasses to extend.
 */
package com.telratra.app.dynamic.bean;

import java.io.Serializable;

/**
 * 基类bean
 */

public class BaseBean implements Serializable{
    private static final long serialVersionUID = 1L;
}
