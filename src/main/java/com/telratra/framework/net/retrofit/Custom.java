package com.telratra.framework.net.retrofit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * 定制化设置  暂时只添加是否执行拦截器和超时时间处理及动态域名
 *
 * hook：域名是否切换，默认切换
 * host：若该标签设置，则优先级最高
 * hostType：若设置"aim" or "bbs", 则切换为瞄目域名 or 论坛域名，否则默认正常服务域名
 *
 */

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Custom {

    // 超时时间，单位秒
    int timeout() default RetrofitUtil.TIMEOUT;

    // 域名是否切换
    boolean hook() default true;

    // 若该标签设置，则优先级最高
    String host() default "";

    // 若设置"aim" or "bbs", 则切换为瞄目域名 or 论坛域名，否则默认正常服务域名
    String hostType() default RetrofitUtil.HOST_TYPE_NORMAL;

    // 若不对该接口(如:网页链接跳转)单独设置，则根据开关判断加载
    String scheme() default "";
}
