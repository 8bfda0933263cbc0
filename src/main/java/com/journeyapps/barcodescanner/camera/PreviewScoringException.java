package com.journeyapps.barcodescanner.camera;

/**
 * Unchecked. The comparator in PreviewSizeStrategy treats it as a tie.
 */
public class PreviewScoringException extends RuntimeException {
}
