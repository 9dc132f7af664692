/*
 * Zoomable image view that can also show animated GIFs. setGifImage reads the whole stream into
 * memory, closes it, and lets Glide decode and animate the bytes into this view. destroy clears
 * that Glide request and drops the drawable; static images go through the normal ImageView
 * setters.
 */
package com.telratra.app.aim.view.gifview;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import uk.co.senab.photoview.PhotoView;

/**
 * 可缩放的图片页，也能播放 GIF：setGifImage 读入 GIF 数据并循环播放（显示的是 Glide 的 GifDrawable），
 * 静态图片则照常用 setImageBitmap 等设置。destroy 停止播放并释放图片。
 */
public class GifView extends PhotoView {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImage(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        try {
            // read returns -1 at end of stream; every chunk read before that, including partial
            // ones, is copied.
            while ((len = is.read(buffer)) > -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // The stream is always closed, even when reading fails, so callers must not reuse it.
            is.close();
        }
        // Glide loads from the byte array asynchronously, so the GIF appears after this method
        // returns.
        Glide.with(getContext()).asGif().load(out.toByteArray()).into(this);
    }

    public void destroy() {
        try {
            // Glide rejects a request tied to a destroyed activity with IllegalArgumentException;
            // ignoring it still lets the drawable be cleared below.
            Glide.with(getContext()).clear(this);
        } catch (IllegalArgumentException e) {
            // the activity is already destroyed; Glide has released its requests
        }
        setImageDrawable(null);
    }
}
