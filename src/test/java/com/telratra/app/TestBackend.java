package com.telratra.app;

import com.telratra.backend.BackendServer;

import java.io.File;
import java.util.Map;

/**
 * The backend stand-in for the tests: one server a test JVM, on loopback, with the app's server
 * setting (yiban.server), its password key and the trust store set as system properties before
 * the app's classes read them.
 */
public final class TestBackend {

    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "secret123";

    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer start() {
        if (server == null) {
            try {
                // One folder for every server of the run, so that the certificate that the JVM
                // trusts (set once) and the password key stay the same.
                File dir = new File("target/test-backend");
                server = BackendServer.start(dir, 0, 0);
                for (Map.Entry<String, String> e : server.appProperties().entrySet()) {
                    System.setProperty(e.getKey(), e.getValue());
                }
                server.createAccount(MOBILE, PASSWORD);
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return server;
    }
}
