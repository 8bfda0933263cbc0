/*
 * Unchecked exception type named in the catch clauses around the blocking sends of
 * SerialTransport.
 */
package app.entries;

public class TransportException extends RuntimeException {}
