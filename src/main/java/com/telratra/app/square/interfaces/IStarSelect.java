package com.telratra.app.square.interfaces;

/**
 * 精选页：其列表适配器的宿主。
 */
public interface IStarSelect {
}
