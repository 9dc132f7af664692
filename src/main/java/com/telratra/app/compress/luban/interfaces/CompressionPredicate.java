/*
 * A single yes/no test, apply, run on a file path string.
 */
package com.telratra.app.compress.luban.interfaces;

/**
 * 压缩判断条件
 */
public interface CompressionPredicate {
	boolean apply(String path);
}
