/*
 * Declares an unchecked exception type with no members of its own.
 */
package app.report.details;

public class StateException
extends RuntimeException {}
