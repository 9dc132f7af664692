/*
 * Declares an empty public class that has no fields or methods.
 */
package com.telratra.app.db;

public class AbstractDataBaseHandler {
}
