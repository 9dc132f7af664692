package com.telratra.app.compress.luban.interfaces;

/**
 * 重命名监听
 */
public interface OnRenameListener {
	/**
	 * Call before the image compression, rename the image name.
	 */
	String rename(String filePath);
}
