package app.calibration;

/**
 * Unchecked; caught and ignored around the calibration screen and its task.
 */
public class HandledException extends RuntimeException {

}
