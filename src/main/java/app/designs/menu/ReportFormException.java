/*
 * Unchecked exception type with no members of its own.
 */
package app.designs.menu;

public class ReportFormException extends RuntimeException {
}
