/*
 * Unchecked exception with no state, caught by NoConnectionFragment's hooks.
 */
package app.startup.tutorial;

public class NoConnectionFlowException extends RuntimeException {
}
