/*
 * The check runs inside get, so callers need nothing but map.get(path). Two threads asking about
 * the same path at once may both read the file, but they store the same answer.
 */
package com.telratra.app.activity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地图片是否为 GIF 的登记表：map.get(路径) 为 true 表示该文件是 GIF（按文件头 "GIF8" 判断），
 * 预览页据此用 GifTask 播放动画。结果按路径缓存；读不到的文件不登记，get 返回 null。
 */
public final class Photo_mainActivity {

    public static final GifMap map = new GifMap();

    private Photo_mainActivity() {
    }

    public static final class GifMap extends ConcurrentHashMap<String, Boolean> {

        private static final long serialVersionUID = 1L;

        @Override
        public Boolean get(Object key) {
            Boolean known = super.get(key);
            // Keys starting with "http" are never read from disk; unless a caller put them, they
            // return null.
            if (known != null || !(key instanceof String) || ((String) key).startsWith("http")) {
                return known;
            }
            Boolean isGif = readIsGif((String) key);
            if (isGif != null) {
                put((String) key, isGif);
            }
            return isGif;
        }

        private static Boolean readIsGif(String path) {
            byte[] head = new byte[4];
            try (InputStream in = new FileInputStream(path)) {
                // A read of fewer than four bytes, as for a three-byte file, counts as not GIF and
                // is cached.
                if (in.read(head) != 4) {
                    return false;
                }
                return head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
            } catch (IOException e) {
                // An IOException, such as a missing file, gives null. get does not store null, so
                // the file is read again on the next call.
                return null;
            }
        }
    }
}
