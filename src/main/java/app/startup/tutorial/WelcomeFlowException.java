/*
 * Unchecked exception with no state, caught in WelcomeMessageFragment's detach hook.
 */
package app.startup.tutorial;

public class WelcomeFlowException extends RuntimeException {
}
