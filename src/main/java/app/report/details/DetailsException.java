/*
 * Unchecked exception with no members of its own, so it has only the implicit no-argument
 * constructor.
 */
package app.report.details;

public class DetailsException extends RuntimeException {
}
