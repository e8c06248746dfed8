/*
 * Declares an event type with no fields, so an instance carries nothing but its type.
 */
package com.dallavan.appoint.event;

public class AppointEvent {
}
