/*
 * Unchecked exception type that declares nothing beyond what RuntimeException provides.
 */
package com.midera.cutanduse.dataadapters;

public class MessageAdapterException extends RuntimeException {
}
