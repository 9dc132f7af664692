/*
 * Loads local image files into ImageViews. One process-wide instance owns a fixed thread pool, an
 * LRU bitmap cache sized to an eighth of the maximum heap, and a queue of pending decode tasks.
 * loadImage answers from the cache at once; otherwise it queues a decode task and submits a
 * worker. Each worker takes one task, from the queue's head for FIFO or its tail for LIFO, so with
 * LIFO the newest requests decode first. A result goes into the cache and, on the main thread,
 * into the view only if the view's tag still names the same path.
 */
package com.telratra.app.photo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：线程池解码（缩小到 ImageView 大小），内存缓存，按 FIFO 或 LIFO 顺序处理。
 */
public class YiBanImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static YiBanImageLoader sInstance;

    private final LruCache<String, Bitmap> mCache;
    private final ExecutorService mPool;
    /**
     * Touched only under its own lock, because the caller's thread adds tasks while pool threads
     * take them.
     */
    private final LinkedList<Runnable> mTasks = new LinkedList<>();
    private final Type mType;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private YiBanImageLoader(int threadCount, Type type) {
        mType = type;
        // At least one thread, so a count of zero or below still works.
        mPool = Executors.newFixedThreadPool(Math.max(1, threadCount));
        // For example, a 256 MB heap limit gives a 32 MB cache, counted in bytes by sizeOf.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts in bytes, the same unit as the cache's maximum size.
                return value.getByteCount();
            }
        };
    }

    /**
     * The first call fixes the thread count and order; later calls return the same instance and
     * ignore their arguments.
     */
    public static synchronized YiBanImageLoader getInstance(int threadCount, Type type) {
        if (sInstance == null) {
            sInstance = new YiBanImageLoader(threadCount, type);
        }
        return sInstance;
    }

    public void loadImage(final String path, final ImageView imageView) {
        // The tag records which path this view wants now; the delivery check compares against it.
        imageView.setTag(path);
        // LruCache rejects null keys, so a null path skips the cache.
        Bitmap cached = path == null ? null : mCache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Before layout the width is 0, so a third of the screen width is the target instead: a
        // 1080px screen gives 360.
        final int width = imageView.getWidth() > 0 ? imageView.getWidth() : imageView.getResources().getDisplayMetrics().widthPixels / 3;
        synchronized (mTasks) {
            mTasks.add(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = decode(path, width);
                    if (bitmap != null) {
                        // Only successful decodes are cached, so a failed file is decoded again on
                        // the next request.
                        mCache.put(path, bitmap);
                    }
                    // Posted even when the bitmap is null; in that case the view keeps what it
                    // already shows.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The view may have been reused for another picture meanwhile.
                            if (path != null && path.equals(imageView.getTag()) && bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
        }
        // Each execute drains exactly one queue entry, chosen by mType at run time, not
        // necessarily the task added just above.
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable task;
                synchronized (mTasks) {
                    task = mType == Type.LIFO ? mTasks.pollLast() : mTasks.pollFirst();
                }
                if (task != null) {
                    task.run();
                }
            }
        });
    }

    private static Bitmap decode(String path, int width) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Takes the largest power of two that keeps the width at or above the target. At 4000px
        // wide and target 360, the sample grows to 8, since 4000/16 = 250 falls below 360, so the
        // decode is 500 wide. An unreadable file reports width -1 and keeps sample 1.
        while (width > 0 && options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
