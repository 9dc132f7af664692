/*
 * Background task that fetches GIF data and gives it to a GifView as an InputStream. The first
 * parameter is the source. A value that does not start with "http" is opened as a local file.
 * Other values are looked up in CacheCenter first. On a miss the data is downloaded with GET,
 * stored in the cache, and returned as an in-memory stream. Any failure ends with a null result.
 * onPostExecute then leaves the GifView untouched and still hides the progress bar when one was
 * supplied.
 */
package com.telratra.app.aim.view.gifview;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.telratra.framework.cache.CacheCenter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GifTask extends AsyncTask<String, Void, InputStream> {

    private GifView gifView;
    private ProgressBar progressBar;
    private Context context;


    /**
     * Without a ProgressBar, onPostExecute skips hiding one.
     */
    public GifTask(Context context, GifView gifView) {
        this.gifView = gifView;
        this.context = context;
    }

    public GifTask(Context context, GifView gifView, ProgressBar progressBar) {
        this.gifView = gifView;
        this.context = context;
        this.progressBar = progressBar;
    }

    @Override
    protected InputStream doInBackground(String... params) {
        // Only the first parameter is used, and execute must be given at least one.
        String path = params[0];
        // 如果不是http地址跳过缓存

        InputStream is;

        // "https" URLs also start with "http", so they take the cached network path too.
        if (!path.startsWith("http")) {
            try {
                is = new FileInputStream(path);
                return is;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            String url = path;
            try {
                //从缓存里面得到Gif
                byte[] data = CacheCenter.getInstance(context).getAsBinary(url);
                // An empty cache entry counts as a miss and falls through to download.
                if (data != null && data.length > 0) {
                    return new ByteArrayInputStream(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                // Catching OutOfMemoryError means a cache read that is too large still falls
                // through to download instead of crashing the task.
                e.printStackTrace();
            }
            try {
                URL httpurl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) httpurl.openConnection();
                conn.setConnectTimeout(5 * 1000);
                conn.setRequestMethod("GET");

                // Any response other than 200 skips this block and the method returns null.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();

                    ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                    //创建字节数组
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    //读取GIF图片数据
                    while ((len = is.read(buffer)) > -1) {
                        outstream.write(buffer, 0, len);
                    }
                    outstream.flush();

                    // The whole GIF is held in memory so the same bytes can both fill the cache
                    // and be returned.
                    byte[] data = outstream.toByteArray();
                    //保存GIF图片到缓存
                    CacheCenter.getInstance(context).put(url, data);
                    return new ByteArrayInputStream(data);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(InputStream s) {
        super.onPostExecute(s);
        // Errors thrown by setGifImage are caught, so the progress bar below is still hidden.
        try {
            if (s != null) {
                gifView.setGifImage(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs whether the load succeeded or not.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
