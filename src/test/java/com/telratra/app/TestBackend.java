/*
 * start is synchronized, so test classes that call it at the same time still start only one
 * server. Once telratra.server is set, every later call returns early.
 */
package com.telratra.app;

import com.telratra.backend.BackendServer;

import java.io.File;
import java.util.Map;

/**
 * The backend stand-in for the tests: one server for the test JVM on loopback, started through
 * ChatServer.start() before a test class's first test, with the app's server setting (telratra.server),
 * its password key and the trust store set as system properties before the app's classes read
 * them, and one account to log in with.
 */
public class TestBackend {

    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "secret123";

    /** Starts the server unless the run has one (the properties are the JVM's, not a sandbox's). */
    public static synchronized void start() throws Exception {
        if (System.getProperty("telratra.server") != null) {
            return;
        }
        // The certificate and the password key stay in target/ between runs.
        BackendServer server = BackendServer.start(new File("target/test-backend"), 0, 0);
        // The properties are set before the account is created and before any test uses the app.
        for (Map.Entry<String, String> e : server.appProperties().entrySet()) {
            System.setProperty(e.getKey(), e.getValue());
        }
        // The account is created only on the call that starts the server. A run whose
        // telratra.server is already set gets no account from here.
        server.createAccount(MOBILE, PASSWORD);
    }
}
