/*
 * Receives a typed load's outcome; GlideUtil uses it with Drawable.
 */
package com.telratra.app.glide.interfaces;

/**
 * 图片加载结果：成功时交给调用者显示，失败时通知。
 */
public interface RequestCallback<T> {

    void onReady(T data);

    void onFailed();
}
