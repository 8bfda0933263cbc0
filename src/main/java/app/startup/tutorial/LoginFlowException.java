/*
 * Unchecked exception with no state, caught within LoginFragment's handlers.
 */
package app.startup.tutorial;

public class LoginFlowException extends RuntimeException {
}
