/*
 * Unchecked exception with no state, caught by ChooseLanguageFragment's step hooks.
 */
package app.startup.tutorial;

public class ChooseLanguageFlowException extends RuntimeException {
}
