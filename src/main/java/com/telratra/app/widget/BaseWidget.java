package com.telratra.app.widget;

/**
 * 自定义控件时实现
 */
public class BaseWidget {
}
