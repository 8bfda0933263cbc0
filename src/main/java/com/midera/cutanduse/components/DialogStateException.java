/*
 * Unchecked exception with no fields or message, caught and ignored by the dialog fragment's show
 * listener.
 */
package com.midera.cutanduse.components;

public class DialogStateException extends RuntimeException {
}
