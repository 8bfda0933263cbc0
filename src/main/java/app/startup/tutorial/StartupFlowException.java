/*
 * Unchecked exception with no state, caught by StartupFragment's step hooks.
 */
package app.startup.tutorial;

public class StartupFlowException extends RuntimeException {
}
