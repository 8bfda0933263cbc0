/*
 * Unchecked exception type carrying no extra data or constructors.
 */
package com.midera.cutanduse.dataadapters;

public class SelectAdapterException extends RuntimeException {
}
