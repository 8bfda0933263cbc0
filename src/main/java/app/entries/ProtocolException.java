/*
 * Unchecked exception type with no fields or message of its own.
 */
package app.entries;

public class ProtocolException extends RuntimeException {}
