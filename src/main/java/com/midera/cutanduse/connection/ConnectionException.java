/*
 * Unchecked exception type that adds no fields or constructors of its own.
 */
package com.midera.cutanduse.connection;

public class ConnectionException extends RuntimeException {
}
