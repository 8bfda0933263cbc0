/*
 * Unchecked exception that the plotter choice fragment catches and ignores.
 */
package app.startup.tutorial;

public class SelectionException extends RuntimeException {
}
