/*
 * Unchecked exception that adds no state; only its type distinguishes it.
 */
package app.errors;

public class PlotterException extends RuntimeException {

}
