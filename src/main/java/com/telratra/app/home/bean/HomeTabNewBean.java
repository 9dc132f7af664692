/*
 * Serializable wrapper that keeps a tab's news list as a Gson JsonObject, so either list shape
 * parses without a fixed type.
 */
package com.telratra.app.home.bean;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * A tab's news page. The list comes in two shapes (a "head" object, or a "head" array beside the
 * data), so it is kept as raw JSON and told apart by the page that reads it.
 */
public class HomeTabNewBean implements Serializable {
    private JsonObject list;
}
