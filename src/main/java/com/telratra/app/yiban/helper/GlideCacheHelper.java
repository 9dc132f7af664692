/*
 * Clears Glide's memory and disk caches and reports the size of Glide's photo cache folder. The
 * disk step runs on an IO thread and calls the optional listener back on the main thread once it
 * is done, so the listener reports only the disk step.
 */
package com.telratra.app.yiban.helper;

import android.os.Looper;

import com.telratra.app.application.YibanApplication;
import com.telratra.app.utils.FileUtil;
import com.telratra.app.glide.module.GlideApp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class GlideCacheHelper {
    /**
     * Created lazily on the first getInstance call; the helper holds no other state.
     */
    private static GlideCacheHelper instance;

    public static GlideCacheHelper getInstance() {
        if (instance == null) {
            instance = new GlideCacheHelper();
        }
        return instance;
    }


    public void clearCache() {
        clearCache(null);
    }

    public void clearCache(final ClearCacheComplete listener) {
        // The memory step is started before the disk step.
        clearMemoryCache();
        clearDiskCache(listener);
    }


    private void clearMemoryCache() {
        // Glide's clearMemory has to run on the main thread; when already there it runs at once.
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

    private void clearDiskCache(final ClearCacheComplete listener) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Glide requires clearDiskCache to run off the main thread, hence the io
                // scheduler; the call blocks until the files are removed.
                GlideApp.get(YibanApplication.getInstance()).clearDiskCache();
                emitter.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        // listener is null when reached through the no-argument clearCache.
                        if (listener != null)
                            listener.finish();
                    }
                });
    }

    /**
     * 获取缓存大小
     *
     * @return CacheSize
     */
    public long geyCacheFileSize() {
        // Gives 0 when Glide reports no photo cache folder; otherwise the total comes from
        // FileUtil.getDirSize.
        File cacheDir = GlideApp.getPhotoCacheDir(YibanApplication.getInstance());
        if (cacheDir == null) {
            return 0;
        }
        return FileUtil.getDirSize(cacheDir);
    }


    public interface ClearCacheComplete {
        void finish();
    }

}
