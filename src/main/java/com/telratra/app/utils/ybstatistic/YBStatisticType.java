/*
 * Declares a package-private enum of four statistic kinds, visible only within this package.
 */
package com.telratra.app.utils.ybstatistic;

enum YBStatisticType {

    YBStatisticAll,
    /**
     * 异常信息
     */
    YBStatisticException,
    /**
     * 拓展统计事件
     */
    YBStatisticEvent,
    /**
     * 未知
     */
    YBStatisticUnknown,
}
