package com.midera.cutanduse.activities;

/**
 * Unchecked and empty: the exception the activity's callbacks catch around their steps.
 */
class ActivityStateException extends RuntimeException {
}
