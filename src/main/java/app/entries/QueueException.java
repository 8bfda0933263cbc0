/*
 * Unchecked exception type named in the catch clauses of RequestQueue; it adds nothing to
 * RuntimeException.
 */
package app.entries;

public class QueueException extends RuntimeException {}
