package com.telratra.app;

/**
 * This class declares no members, so it holds no state or logic.
 */
public class DataBindingInfo {
}
