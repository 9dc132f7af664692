/*
 * Stand-in for the app's backend, which can't be had: a small working server on this machine
 * (127.0.0.1 only). It serves the app's HTTP(S) calls (main, MM/aim and BBS domains all point at
 * it through the app's server setting) with the JDK's own HttpsServer, and the chat socket
 * (socket.io 0.9 handshake + WebSocket) on a second port through nanohttpd-websocket (ImServer).
 * Everything is kept in memory (Store); the TLS certificate is made for this machine at start-up
 * with the JDK's keytool and is trusted by the app's JVM through javax.net.ssl.trustStore.
 *
 * Start: java -cp <classes>:<deps> com.telratra.backend.BackendServer [--port N] [--im-port N] [--dir D]
 * It prints its ports and the JVM flags the app's run needs (also written to D/app-flags.txt).
 */
package com.telratra.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    public static final String TRUST_STORE_PASSWORD = "changeit";
    private static final String KEY_STORE_PASSWORD = "backend-key";

    private final File dir;
    private final Store store = new Store();
    private final Router router = new Router();
    private HttpsServer https;
    private ImServer im;
    private PrivateKey passwordKey;
    private String passwordPublicKey;

    private BackendServer(File dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws Exception {
        int port = 0, imPort = 0;
        File dir = new File(System.getProperty("java.io.tmpdir"), "telratra-backend");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--im-port")) imPort = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--dir")) dir = new File(args[i + 1]);
        }
        BackendServer server = start(dir, port, imPort);
        System.out.println("backend: https://127.0.0.1:" + server.port() + "  (api, aim and bbs)");
        System.out.println("backend: wss://127.0.0.1:" + server.imPort() + "/socket.io/1/  (chat)");
        System.out.println("backend: app JVM flags (also in " + new File(dir, "app-flags.txt") + "):");
        for (Map.Entry<String, String> e : server.appProperties().entrySet()) {
            System.out.println("  -D" + e.getKey() + "=" + e.getValue());
        }
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 picks a free port). dir keeps the certificate, the
     * trust store and the password key between runs.
     */
    public static BackendServer start(File dir, int port, int imPort) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BackendServer server = new BackendServer(dir);
        server.startServers(port, imPort);
        return server;
    }

    private void startServers(int port, int imPort) throws Exception {
        dir.mkdirs();
        File keyStore = new File(dir, "server.p12");
        File trustStore = new File(dir, "truststore.p12");
        // Test JVMs start side by side on one folder: one makes the keys, the others wait for it.
        try (FileChannel lock = FileChannel.open(new File(dir, "keys.lock").toPath(),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE); FileLock held = lock.lock()) {
            if (!keyStore.exists() || !trustStore.exists()) {
                makeCertificate(keyStore, trustStore);
            }
            loadPasswordKey();
        }
        SSLContext ssl = serverContext(keyStore);

        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        im = new ImServer(store, loopback.getHostAddress(), imPort, ssl);
        im.start();

        https = HttpsServer.create(new InetSocketAddress(loopback, port), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        Api api = new Api(store, this);
        api.register(router);
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newFixedThreadPool(8));
        https.start();

        StringBuilder flags = new StringBuilder();
        for (Map.Entry<String, String> e : appProperties().entrySet()) {
            flags.append("-D").append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        Files.write(new File(dir, "app-flags.txt").toPath(), flags.toString().getBytes(StandardCharsets.UTF_8));
    }

    public int port() {
        return https.getAddress().getPort();
    }

    public int imPort() {
        return im.getListeningPort();
    }

    /** The JVM system properties the app's run sets to reach and trust this server. */
    public Map<String, String> appProperties() {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("telratra.server", "https://127.0.0.1:" + port());
        p.put("telratra.server.key", passwordPublicKey);
        p.put("javax.net.ssl.trustStore", new File(dir, "truststore.p12").getAbsolutePath());
        p.put("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);
        p.put("javax.net.ssl.trustStoreType", "PKCS12");
        return p;
    }

    /**
     * A registered account to log in with, its profile complete (at the first school of the
     * directory), which administers that school: it publishes the school's news (a POST to
     * /api/v4/orgs/{orgId}/news). The app's own register screens make other accounts through the API.
     */
    public void createAccount(String mobile, String password) {
        Store.User user = store.createUser(mobile, password);
        synchronized (store) {
            user.schoolId = store.schools.keySet().iterator().next();
            store.orgAdmins.computeIfAbsent(user.schoolId, k -> new java.util.LinkedHashSet<>()).add(user.id);
        }
    }

    public void stop() {
        if (https != null) https.stop(0);
        if (im != null) im.stop();
    }

    /** Decrypts a password field that the app encrypted (RSA, Base64) with telratra.server.key. */
    String decryptPassword(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) return null;
        try {
            byte[] data = Base64.getMimeDecoder().decode(encrypted.trim());
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, passwordKey);
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the user has an open chat socket. */
    boolean online(int userId) {
        return im.isOnline(userId);
    }

    // ---------------------------------------------------------------- HTTP dispatch

    private void handle(HttpExchange ex) {
        try {
            Req req = new Req(ex, store);
            Router.Match m = router.find(req.path);
            if (m == null) {
                System.out.println("backend: no call " + ex.getRequestMethod() + " " + req.path);
                Res.send(ex, 404, Res.envelope(404, "接口不存在", null));
                return;
            }
            req.pathParams = m.params;
            Object out;
            try {
                out = m.handler.handle(req);
            } catch (ApiError e) {
                Res.send(ex, 200, Res.envelope(e.code, e.getMessage(), null));
                return;
            }
            if (out instanceof Res.Raw) {
                ((Res.Raw) out).write(ex);
            } else {
                Res.send(ex, 200, Res.envelope(100, "操作成功", out));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                Res.send(ex, 500, Res.envelope(101, "服务器错误", null));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- keys and certificate

    private void makeCertificate(File keyStore, File trustStore) throws Exception {
        keyStore.delete();
        trustStore.delete();
        File cert = new File(dir, "server.cer");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        run(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", KEY_STORE_PASSWORD);
        run(keytool, "-exportcert", "-alias", "backend", "-keystore", keyStore.getPath(),
                "-storepass", KEY_STORE_PASSWORD, "-file", cert.getPath());
        run(keytool, "-importcert", "-noprompt", "-alias", "backend", "-file", cert.getPath(),
                "-storetype", "PKCS12", "-keystore", trustStore.getPath(), "-storepass", TRUST_STORE_PASSWORD);
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        byte[] out = p.getInputStream().readAllBytes();
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
            throw new IllegalStateException("keytool failed: " + new String(out, StandardCharsets.UTF_8));
        }
    }

    private SSLContext serverContext(File keyStore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEY_STORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** The RSA key pair the app encrypts passwords with (public half: telratra.server.key). */
    private void loadPasswordKey() throws Exception {
        File priv = new File(dir, "password-key.pk8");
        File pub = new File(dir, "password-key.pub");
        if (!priv.exists() || !pub.exists()) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            KeyPair pair = gen.generateKeyPair();
            Files.write(priv.toPath(), pair.getPrivate().getEncoded());
            Files.write(pub.toPath(), Base64.getEncoder().encodeToString(pair.getPublic().getEncoded())
                    .getBytes(StandardCharsets.US_ASCII));
        }
        passwordKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(priv.toPath())));
        passwordPublicKey = new String(Files.readAllBytes(pub.toPath()), StandardCharsets.US_ASCII).trim();
    }

    // ---------------------------------------------------------------- routing

    interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** Exact paths, and patterns with {name} segments. A trailing slash is ignored. */
    static class Router {
        private final Map<String, Handler> exact = new LinkedHashMap<>();
        private final List<String[]> patterns = new ArrayList<>();
        private final List<Handler> patternHandlers = new ArrayList<>();

        static class Match {
            Handler handler;
            Map<String, String> params = new LinkedHashMap<>();
        }

        void add(String path, Handler h) {
            path = norm(path);
            if (path.contains("{")) {
                patterns.add(path.split("/"));
                patternHandlers.add(h);
            } else {
                if (exact.put(path, h) != null) throw new IllegalStateException("route twice: " + path);
            }
        }

        Match find(String path) {
            path = norm(path);
            Match m = new Match();
            m.handler = exact.get(path);
            if (m.handler != null) return m;
            String[] segs = path.split("/");
            outer:
            for (int i = 0; i < patterns.size(); i++) {
                String[] p = patterns.get(i);
                if (p.length != segs.length) continue;
                Map<String, String> params = new LinkedHashMap<>();
                for (int j = 0; j < p.length; j++) {
                    if (p[j].startsWith("{")) params.put(p[j].substring(1, p[j].length() - 1), segs[j]);
                    else if (!p[j].equals(segs[j])) continue outer;
                }
                m.handler = patternHandlers.get(i);
                m.params = params;
                return m;
            }
            return null;
        }

        private static String norm(String p) {
            if (!p.startsWith("/")) p = "/" + p;
            while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
            return p;
        }
    }
}
