package com.telratra.app.adapter;

/**
 * Adapter type of HomeActivity's "add" action list. HomeActivity only declares a field of this
 * type and never builds or reads one, so the class holds nothing.
 */
public class AddListAdapter {
}
