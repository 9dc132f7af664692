/*
 * Clears Glide's on-disk image cache together with the app cache directory, and reports the size
 * of Glide's photo cache. clearCache does its work on an io thread: Glide's disk cache is cleared
 * first, then every file under the app cache directory is deleted recursively while the folders
 * remain. The optional callback then fires on the main thread. The instance is created lazily
 * without locking and keeps no state of its own.
 */
package com.telratra.app.helper;

import android.os.Looper;

import com.telratra.app.application.YibanApplication;
import com.telratra.app.glide.module.GlideApp;
import com.telratra.app.utils.FileUtil;
import com.telratra.framework.log.LogManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Description: glide 图片缓存清理及大小获取
 */
public class GlideCacheHelper {

    private static GlideCacheHelper instance;

    public static GlideCacheHelper getInstance() {
        if (instance == null) {
            instance = new GlideCacheHelper();
        }
        return instance;
    }

    /**
     * Callback for clearCache, run on the main thread once both clearing steps have finished.
     */
    public interface ClearCacheComplete {
        void finish();
    }

    /**
     * 清除图片磁盘缓存
     */
    public void clearCache() {
        // With a null callback the clearing still runs, but no one is notified when it ends.
        clearCache(null);
    }

    /**
     * 删除文件缓存（只删除文件，保留目录）
     */
    private void clearCacheDir(File directory) {
        // Recurses into subdirectories and deletes only regular files. A file that cannot be
        // deleted is skipped without notice. An exception ends the walk of the directory level
        // where it happened.
        if (directory != null) {
            try {
                File[] files = directory.listFiles();
                // listFiles returns null when the path is not a readable directory, so such input
                // does nothing.
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        if (file != null) {
                            if (file.isDirectory()) {
                                clearCacheDir(file);
                            } else if (file.delete()) {
                                LogManager.getInstance().d("delete", "删除成功");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void clearCacheDir() {
        clearCacheDir(YibanApplication.getInstance().getCacheDir());
    }

    /**
     * 清除图片所有缓存
     */
    public void clearCache(final ClearCacheComplete clearCacheComplete) {
        clearDiskCache(clearCacheComplete);
    }

    /**
     * 清除内存缓存
     */
    private void clearMemoryCache() {
        // Glide's clearMemory must run on the main thread, so it is called directly only when
        // already on it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            GlideApp.get(YibanApplication.getInstance()).clearMemory();
        } else {
            Observable.empty()
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            GlideApp.get(YibanApplication.getInstance()).clearMemory();
                        }
                    });
        }
    }

    /**
     * 清除磁盘缓存
     */
    private void clearDiskCache(final ClearCacheComplete clearCacheComplete) {
        // Glide's clearDiskCache may not run on the main thread, hence subscribeOn io. observeOn
        // then moves the completion callback back to the main thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                GlideApp.get(YibanApplication.getInstance()).clearDiskCache();
                clearCacheDir();
                // The callback is driven by this single onNext, so it runs only if both clearing
                // steps return without throwing.
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean b) throws Exception {
                        if (clearCacheComplete != null) {
                            clearCacheComplete.finish();
                        }
                    }
                });
    }


    /**
     * 获取缓存文件大小
     */
    public long geyCacheFileSize() {
        // Returns 0 when Glide has no photo cache directory. The size counts only that directory,
        // not the app cache folder that clearCache also empties.
        File photoCacheDir = GlideApp.getPhotoCacheDir(YibanApplication.getInstance());
        if (photoCacheDir == null) {
            return 0;
        }
        return FileUtil.getDirSize(photoCacheDir);
    }


}
