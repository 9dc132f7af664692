/*
 * Streams a URL to a local file on a background thread and reports progress through a Handler. The
 * public entry points only choose the target file: the download folder, the public Pictures folder
 * or a given folder. All of them go through start, which runs a BreakableThread that copies the
 * response body in 8 KB chunks. It sends MSG_START, then MSG_PROGRESS after each chunk, then
 * MSG_DONE or MSG_FAILED. Before each chunk is written, the thread checks the shared sStatus flag
 * and the optional RunningCallback; a stop from either one deletes the partial file and reports
 * MSG_FAILED.
 */
package com.telratra.app.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.telratra.app.common.GlobalSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 下载文件：后台线程下载，通过 Handler 报告 1 开始、2 下载中（arg1 已下载字节，arg2 总字节）、
 * 3 完成（obj 为含 "path"、"name" 的 HashMap）、4 失败。setStatus(1) 或回调返回 false 时中止。
 */
public class DownloadUtils {

    /**
     * Values of Message.what sent to the caller's Handler; downloadFileT forwards them unchanged.
     */
    public static final int MSG_START = 1;
    public static final int MSG_PROGRESS = 2;
    public static final int MSG_DONE = 3;
    public static final int MSG_FAILED = 4;

    /** 0 running, 1 stop requested */
    private static volatile int sStatus = 0;

    /**
     * The flag is shared by every download. Once it is set to anything but 0, each running
     * download aborts at its next chunk, and any download started later aborts at its first chunk,
     * until 0 is set again.
     */
    public static void setStatus(int status) {
        sStatus = status;
    }

    /**
     * A download thread that stops when asked to.
     */
    public static class BreakableThread extends Thread {

        /**
         * Polled on the download thread once per chunk; returning false aborts only that download,
         * unlike setStatus, which affects all of them.
         */
        public interface RunningCallback {
            boolean getRunningState();
        }

        private final RunningCallback mCallback;

        public BreakableThread(Runnable task, RunningCallback callback) {
            super(task, "download");
            mCallback = callback;
        }

        /**
         * The copy continues only while both hold; a null callback leaves the decision to sStatus
         * alone.
         */
        boolean isRunning() {
            return sStatus == 0 && (mCallback == null || mCallback.getRunningState());
        }
    }

    /**
     * A null handler turns every report into a no-op, so a download may run without a listener.
     */
    private static void send(Handler handler, int what, int arg1, int arg2, Object obj) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, arg1, arg2, obj));
        }
    }

    private static String nameOf(String name) {
        int index = name.lastIndexOf('/');
        String result = index >= 0 ? name.substring(index + 1) : name;
        int query = result.indexOf('?');
        return query >= 0 ? result.substring(0, query) : result;
    }

    /**
     * Downloads into the download folder (GlobalSetting.getLocalFilePath()) under the file name.
     */
    public static void downloadFile(String url, String fileName, Handler handler, BreakableThread.RunningCallback callback) {
        start(url, new File(GlobalSetting.getInstance().getLocalFilePath(), nameOf(fileName)), handler, callback);
    }

    /**
     * Saves the picture at the address into the phone's picture folder.
     */
    public static void saveImage(String url, Handler handler, BreakableThread.RunningCallback callback) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String name = nameOf(url);
        if (name.length() == 0 || !name.contains(".")) {
            name = System.currentTimeMillis() + ".jpg";
        }
        start(url, new File(dir, name), handler, callback);
    }

    /**
     * Downloads a picture into the folder and then shows it in the image view.
     */
    public static void downloadFileT(final Activity activity, final ImageView imageView, String url, String dir,
                                     String fileName, Handler handler, final boolean show, final int timeoutSeconds) {
        final File target = new File(dir, nameOf(fileName));
        final Handler outer = handler;
        // Bound to the main looper so the ImageView is touched on the UI thread; the decode also
        // runs there, after the file is fully written.
        Handler done = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The picture is shown only on success, only when requested and only while the
                // activity is alive; a file that does not decode is still reported as done.
                if (msg.what == MSG_DONE && show && imageView != null && !activity.isFinishing()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(target.getAbsolutePath());
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
                if (outer != null) {
                    // A new Message is obtained because the incoming one is recycled after
                    // handleMessage returns, so it cannot be sent on.
                    outer.sendMessage(Message.obtain(outer, msg.what, msg.arg1, msg.arg2, msg.obj));
                }
            }
        };
        // Seconds become milliseconds, e.g. 30 gives 30000; with no RunningCallback, only
        // setStatus can stop this download.
        start(url, target, done, null, timeoutSeconds * 1000);
    }

    private static void start(String url, File target, Handler handler, BreakableThread.RunningCallback callback) {
        start(url, target, handler, callback, 15000);
    }

    private static void start(final String url, final File target, final Handler handler,
                              BreakableThread.RunningCallback callback, final int timeout) {
        // A one-slot array lets the Runnable reach the thread that runs it, which does not exist
        // yet when the Runnable is created.
        final BreakableThread[] holder = new BreakableThread[1];
        holder[0] = new BreakableThread(new Runnable() {
            @Override
            public void run() {
                send(handler, MSG_START, 0, 0, null);
                HttpURLConnection conn = null;
                try {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    // The length is -1 when the server gives none; progress then reports 0 as the
                    // total.
                    int total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        int done = 0;
                        // The stop check runs after each read and before the write, so a stop
                        // discards the chunk just read.
                        while ((n = in.read(buf)) > 0) {
                            if (!holder[0].isRunning()) {
                                // Thrown only to reach the catch below, which treats a stop like
                                // any other error.
                                throw new InterruptedException("stopped");
                            }
                            out.write(buf, 0, n);
                            done += n;
                            // arg1 is the running byte count, e.g. 8192, then 16384, and so on;
                            // arg2 stays constant.
                            send(handler, MSG_PROGRESS, done, Math.max(total, 0), null);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("path", target.getAbsolutePath());
                    map.put("name", target.getName());
                    send(handler, MSG_DONE, 0, 0, map);
                } catch (Exception e) {
                    // Removes whatever was written, so no truncated file stays behind after a
                    // network error, a file error or a stop.
                    target.delete();
                    send(handler, MSG_FAILED, 0, 0, null);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, callback);
        holder[0].start();
    }
}
