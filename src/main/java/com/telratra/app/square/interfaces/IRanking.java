package com.telratra.app.square.interfaces;

/**
 * 排行榜页：其列表适配器的宿主。
 */
public interface IRanking {
}
