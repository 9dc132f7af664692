package com.telratra.app;

import com.telratra.backend.BackendServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;
import java.util.Map;

/**
 * The backend stand-in for the tests (a surefire listener, see pom.xml): one server for the
 * test JVM on loopback, started before any test, with the app's server setting (yiban.server),
 * its password key and the trust store set as system properties before the app's classes read
 * them, and one account to log in with.
 */
public class TestBackend extends RunListener {

    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "secret123";

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    /** Also before each test (some runners tell no run start): before the app reads its setting. */
    @Override
    public void testStarted(Description description) throws Exception {
        start();
    }

    /** Starts the server unless the run has one (the properties are the JVM's, not a sandbox's). */
    public static synchronized void start() throws Exception {
        if (System.getProperty("yiban.server") != null) {
            return;
        }
        // The certificate and the password key stay in target/ between runs.
        BackendServer server = BackendServer.start(new File("target/test-backend"), 0, 0);
        for (Map.Entry<String, String> e : server.appProperties().entrySet()) {
            System.setProperty(e.getKey(), e.getValue());
        }
        server.createAccount(MOBILE, PASSWORD);
    }
}
