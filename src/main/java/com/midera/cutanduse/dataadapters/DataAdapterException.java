/*
 * Unchecked exception type with no members beyond the default constructor.
 */
package com.midera.cutanduse.dataadapters;

public class DataAdapterException extends RuntimeException {
}
