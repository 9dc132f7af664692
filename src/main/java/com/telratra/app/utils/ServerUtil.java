/*
 * Holds host names for each server environment in parallel arrays indexed by the SERVER_TYPE
 * constants. The getters fall back to the release entry for any index outside 0..3. When the
 * telratra.server system property is set, the static initializer rewrites every entry in place at
 * class load. A non-null sLocalScheme then marks that override for scheme() and isLocalServer().
 */
package com.telratra.app.utils;

import java.net.URI;

/**
 * 服务器切换的工具类
 */
public class ServerUtil {



    public static final int SERVER_TYPE_DEV = 0;
    public static final int SERVER_TYPE_TEST = 1;
    public static final int SERVER_TYPE_PRE_RELEASE = 2;
    public static final int SERVER_TYPE_RELEASE = 3;

    /**
     * Each array has four entries in the order of the SERVER_TYPE constants, so index 3 is always
     * the release entry.
     */
    public static final String[] SERVER_NAMES = {"开发服 * 内网", "测试服 * 内网", "预发服 * 内网", "正式服务器"};

    public static final String[] SERVER_DOMAIN = {"10.21.168.172", "10.21.3.172", "m.portal.example", "m.portal.example"};

    public static final String[] MM_DOMAIN = {"newmm.portal-dev.example", "toutiao.portal-dev.example", "mm.portal.example", "mm.portal.example"};

    public static final String[] BBS_DOMAIN = {"bbs.portal-dev.example", "testbbs.portal-dev.example", "s.portal.example", "s.portal.example"};

    public static final String[] SHORT_LINK_URL = {"http://t.portal-163.example/", "http://t.portal-171.example/", "https://t.portal.example/", "https://t.portal.example/"};

    public static String AIM_SERVER_DOMAIN = "ymm.portal.example";

    /**
     * Runs and tests on this machine: the JVM system property telratra.server (for example
     * -Dtelratra.server=http://127.0.0.1:8080) points every host above at that server, with its
     * scheme and port. Unset (release), the lists above stand.
     */
    public static final String LOCAL_SERVER = System.getProperty("telratra.server");

    private static String sLocalScheme;

    static {
        if (LOCAL_SERVER != null && LOCAL_SERVER.length() > 0) {
            URI uri = URI.create(LOCAL_SERVER);
            // A value with no scheme falls back to http. Setting this field is also what turns on
            // scheme() and isLocalServer().
            sLocalScheme = uri.getScheme() == null ? "http" : uri.getScheme();
            String host = uri.getAuthority();
            for (int i = 0; i < SERVER_DOMAIN.length; i++) {
                SERVER_DOMAIN[i] = host;
                MM_DOMAIN[i] = host;
                BBS_DOMAIN[i] = host;
                SHORT_LINK_URL[i] = sLocalScheme + "://" + host + "/";
            }
            AIM_SERVER_DOMAIN = host;
        }
    }

    /**
     * The local server's scheme when telratra.server is set, otherwise the given one.
     */
    public static String scheme(String releaseScheme) {
        return sLocalScheme != null ? sLocalScheme : releaseScheme;
    }

    /**
     * True when telratra.server is set and the host (host[:port]) is that server.
     */
    public static boolean isLocalServer(String host) {
        return sLocalScheme != null && host != null && host.equalsIgnoreCase(SERVER_DOMAIN[SERVER_TYPE_RELEASE].split(":")[0]);
    }

    /**
     * 获取区服列表
     */
    public static String[] getServers() {
        return SERVER_NAMES;
    }


    /**
     * 获取服务器
     */
    public static String getServerDomain(int type) {
        try {
            // A type outside 0..3 throws ArrayIndexOutOfBoundsException, which is caught to return
            // the release domain; -1 and 4 both give index 3.
            return SERVER_DOMAIN[type];
        } catch (Exception e) {
            return SERVER_DOMAIN[ServerUtil.SERVER_TYPE_RELEASE];
        }
    }

    public static String getMMDomian(int type) {
        try {
            return MM_DOMAIN[type];
        } catch (Exception e) {
            return MM_DOMAIN[ServerUtil.SERVER_TYPE_RELEASE];
        }
    }

    public static String getShotLinkUrl(int type) {
        try {
            return SHORT_LINK_URL[type];
        } catch (Exception e) {
            return SHORT_LINK_URL[ServerUtil.SERVER_TYPE_RELEASE];
        }
    }

}
