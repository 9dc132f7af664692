package com.telratra.app.compress.luban.interfaces;

import java.io.File;

/**
 * 压缩监听
 */
public interface OnCompressListener {
	/**
	 * Fired when the compression is started, override to handle in your own code
	 */
	void onStart();

	/**
	 * Fired when a compression returns successfully, override to handle in your own code
	 */
	void onSuccess(File file);

	/**
	 * Fired when a compression fails to complete, override to handle in your own code
	 */
	void onError(Throwable e);
}
