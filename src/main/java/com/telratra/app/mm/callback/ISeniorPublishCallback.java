/*
 * Two requests: upload files given their paths, and submit a final publish described by a
 * FinallyPublishBean.
 */
package com.telratra.app.mm.callback;

import com.telratra.app.mm.bean.FinallyPublishBean;

import java.util.List;

public interface ISeniorPublishCallback {
    void seniorPublishFile(List<String> paths);
    void finallyPublish(FinallyPublishBean bean);
}
