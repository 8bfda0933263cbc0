/*
 * Unchecked exception with no message, cause or fields of its own.
 */
package app.designs.menu;

public class ClickAbortException extends RuntimeException { }
