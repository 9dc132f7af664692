/*
 * Reports a compression result: the output File with its name, or the error.
 */
package com.telratra.app.compress.luban.interfaces;

import java.io.File;

/**
 * 鲁班压缩回调
 */
public interface CompressCallback {

    void onSuccess(File file, String fileName);

    void onFailed(Throwable throwable);
}
