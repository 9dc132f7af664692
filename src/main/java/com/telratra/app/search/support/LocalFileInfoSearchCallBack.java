/*
 * Callback interface that hands a list of LocalFileInfo results to its implementer.
 */
package com.telratra.app.search.support;

import com.telratra.app.entity.LocalFileInfo;

import java.util.List;

public interface LocalFileInfoSearchCallBack {
	void onResultLocalFileInfo(List<LocalFileInfo> result);
}
