package com.telratra.app.square.interfaces;

/**
 * 每日之星页：其列表适配器的宿主。
 */
public interface IDailyStar {
}
