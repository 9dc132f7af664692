/*
 * An empty public class with no fields or methods.
 */
package com.telratra.app.framework.push;

public class PushManager {
}
