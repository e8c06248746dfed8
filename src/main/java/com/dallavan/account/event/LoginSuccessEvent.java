/*
 * Empty class with no fields or methods; an instance carries meaning only through its type.
 */
package com.dallavan.account.event;

public class LoginSuccessEvent {
}
