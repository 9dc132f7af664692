/*
 * Shrinks image files: a Builder collects paths and options, then either launch or get runs
 * compress on each path. launch does the work on a worker thread and posts each outcome to the
 * main looper. get runs the same loop on the caller's thread and returns the files in load order.
 * compress skips small files and picks a power-of-two sample size from the decoded bounds. It then
 * rotates by the stored degree and writes a quality-60 JPEG into a cache subfolder, which
 * clearCacheFiles later empties.
 */
package com.telratra.app.compress.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.telratra.app.compress.luban.interfaces.OnCompressListener;
import com.telratra.app.compress.luban.interfaces.OnRenameListener;
import com.telratra.app.utils.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片压缩：按比例缩小（长边不超过 1280），转正，JPEG 质量 60，写到缓存目录。
 * 小于 ignoreBy（KB）的图片不压缩，原样返回。
 */
public class Luban {

    /**
     * Subfolder of the app cache dir that compress and clearCacheFiles both use. Files returned
     * unchanged because they are small never land here, so clearing never touches them.
     */
    private static final String CACHE_DIR = "luban_disk_cache";
    private static final int MAX_SIDE = 1280;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Deletes every compressed file kept in the cache folder.
     */
    public static void clearCacheFiles(Context context) {
        // listFiles returns null when the folder has not been created yet, hence the check. Only
        // direct children are removed, and a failed delete is ignored.
        File[] files = new File(context.getCacheDir(), CACHE_DIR).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public static class Builder {
        private final Context mContext;
        private final List<String> mPaths = new ArrayList<>();
        /**
         * Threshold in KB. With the default 100, a file of 102400 bytes or less comes back
         * unchanged. With 0, only empty files do.
         */
        private int mIgnoreKb = 100;
        private OnRenameListener mRenameListener;
        private OnCompressListener mCompressListener;

        Builder(Context context) {
            mContext = context;
        }

        public Builder load(String path) {
            mPaths.add(path);
            return this;
        }

        public Builder ignoreBy(int kb) {
            mIgnoreKb = kb;
            return this;
        }

        public Builder setRenameListener(OnRenameListener listener) {
            mRenameListener = listener;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mCompressListener = listener;
            return this;
        }

        /**
         * Compresses on a worker thread; the listener hears start, then each result or the error,
         * on the main thread.
         */
        public void launch() {
            // Bound to the main looper so that results reach the listener on the main thread,
            // whatever thread calls launch.
            final Handler handler = new Handler(Looper.getMainLooper());
            if (mCompressListener != null) {
                // Runs synchronously on the calling thread, before the worker thread starts.
                mCompressListener.onStart();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker reads mPaths, so loading more paths after launch races with this
                    // loop. A failure on one path is posted as onError and the loop goes on to the
                    // next path.
                    for (final String path : mPaths) {
                        try {
                            final File file = compress(path);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mCompressListener != null) mCompressListener.onSuccess(file);
                                }
                            });
                        } catch (final Exception e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mCompressListener != null) mCompressListener.onError(e);
                                }
                            });
                        }
                    }
                }
            }, "luban").start();
        }

        /**
         * Compresses on the calling thread.
         */
        public List<File> get() throws IOException {
            List<File> result = new ArrayList<>();
            for (String path : mPaths) {
                // The first failing path throws out of get and the remaining paths are dropped.
                // Files already written stay in the cache folder.
                result.add(compress(path));
            }
            return result;
        }

        private File compress(String path) throws IOException {
            File source = new File(path);
            if (!source.exists()) {
                throw new IOException("no such file: " + path);
            }
            // The 1024L makes the product a long, so a large KB threshold cannot overflow int.
            if (source.length() <= mIgnoreKb * 1024L) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Doubles the sample until the longer side divided by it is at most MAX_SIDE. For
            // example, 4000x3000 gives 4000, then 2000, then 1000, so sample is 4 and the decode
            // is about 1000x750. If the bounds could not be read, the sizes are not above 1280,
            // sample stays 1, and the full decode below returns null.
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("not a picture: " + path);
            }
            // Rotation runs after sampling, so the matrix works on the smaller bitmap. Passing
            // true to createBitmap filters the rotated pixels.
            int degree = BitmapUtil.readImgDegree(path);
            if (degree != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            File dir = new File(mContext.getCacheDir(), CACHE_DIR);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // A name from the rename listener is used as given inside the cache folder. A file
            // already there with that name is overwritten by the stream below.
            String name = mRenameListener != null ? mRenameListener.rename(path)
                    : System.currentTimeMillis() + ".jpg";
            File target = new File(dir, name);
            FileOutputStream out = new FileOutputStream(target);
            // The finally block closes the stream and recycles the bitmap even when compress
            // throws, so the bitmap must not be used after this block.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
            return target;
        }
    }
}
