/*
 * Opens an InputStream for a source and reports that source's path.
 */
package com.telratra.app.compress.luban.interfaces;

import java.io.IOException;
import java.io.InputStream;

/**
 * 压缩文件
 */
public interface InputStreamProvider {
	InputStream open() throws IOException;

	String getPath();
}
