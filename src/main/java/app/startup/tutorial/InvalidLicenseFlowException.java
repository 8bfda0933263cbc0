/*
 * Unchecked exception with no state, caught by InvalidLicenseCodeFragment's hooks.
 */
package app.startup.tutorial;

public class InvalidLicenseFlowException extends RuntimeException {
}
