/*
 * Unchecked exception with no members, caught by KnifeSettingsFragment's click handler.
 */
package app.calibration;

public class KnifeFlowException extends RuntimeException {

}
