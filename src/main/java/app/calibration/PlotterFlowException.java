/*
 * Unchecked exception with no members, caught in PlotterSettingsFragment's row rebuild and click
 * handler.
 */
package app.calibration;

public class PlotterFlowException extends RuntimeException {

}
