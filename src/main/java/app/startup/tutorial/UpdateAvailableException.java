/*
 * Unchecked exception with no members of its own, so throwing it needs no throws clause.
 */
package app.startup.tutorial;

public class UpdateAvailableException extends RuntimeException {
}
