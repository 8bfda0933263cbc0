package com.journeyapps.barcodescanner.q0;

/**
 * Unchecked. The comparator in y treats it as a tie.
 */
public class z extends RuntimeException {
}
