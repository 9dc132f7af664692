package com.telratra.app.plus.base;

/**
 * MVP 的视图（页面）。
 */
public interface IBaseView {
}
