/*
 * Constants for the step-count feature: the database name, a server-request tag, and message tags
 * telling client and server messages apart.
 */
package com.telratra.app.stepcount.config;

public class Constant {
    public static final String DB_NAME = "stepcount";

    /**
     * 请求服务器tag
     */
    public static final int REQUEST_SERVER = 2;

    /**
     * messager from client
     */
    public static final int MSG_FROM_CLIENT = 0;

    /**
     * messager from server
     */
    public static final int MSG_FROM_SERVER = 1;
}
