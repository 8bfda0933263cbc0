/*
 * Unchecked exception type with no members of its own.
 */
package app.calibration;

public class SettingsErrorException extends RuntimeException {

}
