/*
 * Unchecked exception with no state, caught by EndMessageFragment's hooks.
 */
package app.startup.tutorial;

public class EndMessageFlowException extends RuntimeException {
}
