/*
 * Empty marker posted after a successful submit; the home list reloads.
 */
package com.dallavan.evaluate.event;

public class EvaluateSuccessEvent {
}
