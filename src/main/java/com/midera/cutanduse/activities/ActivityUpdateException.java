/*
 * An unchecked exception that adds no fields, constructors or methods of its own.
 */
package com.midera.cutanduse.activities;

public class ActivityUpdateException extends RuntimeException {
}
