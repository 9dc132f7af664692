/*
 * An empty Serializable type that gives the logout response a class to map onto.
 */
package com.telratra.app.login.bean;

import java.io.Serializable;

/**
 * 注销结果. Callers only check that a response arrived, so no field is read.
 */
public class LogoutBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
