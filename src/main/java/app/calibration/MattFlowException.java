/*
 * Unchecked exception with no members, caught by MattSettingsFragment's click handler.
 */
package app.calibration;

public class MattFlowException extends RuntimeException {

}
