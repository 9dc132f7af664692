package com.telratra.app.square.interfaces;

/**
 * 猜您喜欢页：其列表适配器的宿主。
 */
public interface IGuessYouLike {
}
