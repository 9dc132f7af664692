/*
 * Declares an empty event type with no fields, constructors or methods of its own.
 */
package com.telratra.app.schoolcertification.event;

public class SchoolEvent {
}
