/*
 * Stand-in for the app's backend, which can't be had: one HTTP call as the app sends it. Its
 * parameters come from the query, a url-encoded form, a multipart form (files kept apart) or a
 * JSON body; its session token from the loginToken header, the Bearer Authorization header or the
 * loginToken / access_token parameter (as the app's tasks and interceptors send it).
 */
package com.telratra.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps one HttpExchange as a parsed call. The constructor takes the method, the path and the Host
 * header, falling back to the local port when Host is missing. It then merges the query pairs and
 * then the body, chosen by Content-Type, into params and multi. params keeps the first value of a
 * key; multi keeps every value in arrival order. Multipart parts that carry a filename go to files
 * instead. str, num and need read params first and then pathParams; ids reads only multi, trying
 * the name and then the name with "[]". Numbers are parsed as doubles and truncated to int. The
 * body stream is read up front, so a second view of the same call comes from the copy constructor.
 * That copy shares the pathParams map, the value lists of multi and the exchange with the
 * original.
 */
class Req {
    static class Part {
        String name;
        String fileName;
        String contentType;
        byte[] data;
    }

    final String method;
    final String path;
    final String host;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, List<String>> multi = new LinkedHashMap<>();
    final List<Part> files = new ArrayList<>();
    JsonObject json;
    Map<String, String> pathParams = new LinkedHashMap<>();
    private final HttpExchange ex;
    private final Store store;

    /** A copy of another call (its parameters can then be added to). */
    Req(Req other) {
        this.ex = other.ex;
        this.store = other.store;
        this.method = other.method;
        this.path = other.path;
        this.host = other.host;
        this.params.putAll(other.params);
        this.multi.putAll(other.multi);
        this.files.addAll(other.files);
        this.json = other.json;
        this.pathParams = other.pathParams;
    }

    Req(HttpExchange ex, Store store) throws Exception {
        this.ex = ex;
        this.store = store;
        this.method = ex.getRequestMethod();
        this.path = ex.getRequestURI().getPath();
        String h = ex.getRequestHeaders().getFirst("Host");
        this.host = h == null ? "127.0.0.1:" + ex.getLocalAddress().getPort() : h;
        parseQuery(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && type != null) {
            String t = type.toLowerCase();
            if (t.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            } else if (t.startsWith("multipart/form-data")) {
                parseMultipart(body, type);
            } else if (t.startsWith("application/json")) {
                JsonElement el = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (el.isJsonObject()) {
                    json = el.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        JsonElement v = e.getValue();
                        put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            }
        }
    }

    private void put(String k, String v) {
        if (!params.containsKey(k)) params.put(k, v);
        multi.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
    }

    private void parseQuery(String q) throws Exception {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            put(k, v);
        }
    }

    private void parseMultipart(byte[] body, String type) {
        String boundary = null;
        for (String s : type.split(";")) {
            s = s.trim();
            if (s.startsWith("boundary=")) boundary = s.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the delimiter
            Part part = new Part();
            for (String line : head.split("\r\n")) {
                String l = line.toLowerCase();
                if (l.startsWith("content-disposition:")) {
                    part.name = attr(line, "name");
                    part.fileName = attr(line, "filename");
                } else if (l.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            part.data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            if (part.fileName != null) files.add(part);
            else if (part.name != null) put(part.name, new String(part.data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attr(String line, String name) {
        int i = line.indexOf(" " + name + "=\"");
        if (i < 0) i = line.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int s = i + name.length() + 3;
        int e = line.indexOf('"', s);
        return e < 0 ? null : line.substring(s, e);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------ parameters

    String str(String name) {
        String v = params.get(name);
        if (v == null) v = pathParams.get(name);
        return v;
    }

    String str(String name, String def) {
        String v = str(name);
        return v == null ? def : v;
    }

    /** A parameter the call cannot do without: a missing or empty one answers 105. */
    String need(String name) throws ApiError {
        String v = str(name);
        if (v == null || v.trim().isEmpty()) throw ApiError.param("缺少参数 " + name);
        return v.trim();
    }

    int num(String name, int def) {
        String v = str(name);
        if (v == null) return def;
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    int needNum(String name) throws ApiError {
        String v = need(name);
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw ApiError.param("参数 " + name + " 不是数字");
        }
    }

    /** Ids sent as "1,2,3" (or repeated keys, or a JSON array text). */
    List<Integer> ids(String name) {
        List<Integer> out = new ArrayList<>();
        List<String> vals = multi.get(name);
        if (vals == null) vals = multi.get(name + "[]");
        if (vals == null) return out;
        for (String v : vals) {
            for (String s : v.replace("[", "").replace("]", "").replace("\"", "").split("[,;|\\s]+")) {
                try {
                    if (!s.isEmpty()) out.add((int) Double.parseDouble(s));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------ session

    String token() {
        String t = ex.getRequestHeaders().getFirst("loginToken");
        if (t == null || t.isEmpty()) {
            String a = ex.getRequestHeaders().getFirst("Authorization");
            if (a != null && a.startsWith("Bearer ")) t = a.substring(7).trim();
        }
        if (t == null || t.isEmpty()) t = params.get("loginToken");
        if (t == null || t.isEmpty()) t = params.get("access_token");
        return t == null || t.isEmpty() ? null : t;
    }

    /** The signed-in user; no or an unknown token answers 106 (the app's "session invalid"). */
    Store.User user() throws ApiError {
        Store.User u = store.userByToken(token());
        if (u == null) throw new ApiError(106, "登录已失效，请重新登录");
        return u;
    }

    Store.User userOrNull() {
        return store.userByToken(token());
    }

    String base() {
        return "https://" + host;
    }
}
