/*
 * Puts a scan result or its exception into an intent extra, each under its own fixed key, and
 * reads it back from the result intent.
 */
package io.github.drararo.quickie.extensions;

import android.content.Intent;

import io.github.drararo.quickie.content.ScanContent;

/**
 * Writes the scanner's outcome into its result intent and reads it back for ScanContract.
 */
public final class IntentExtensions {

    public static final String EXTRA_RESULT_VALUE = "quickie-value";
    public static final String EXTRA_RESULT_EXCEPTION = "quickie-exception";

    private IntentExtensions() { }

    public static Intent toIntent(ScanContent content) {
        return new Intent().putExtra(EXTRA_RESULT_VALUE, content.getRawValue());
    }

    public static Intent toIntent(Exception exception) {
        return new Intent().putExtra(EXTRA_RESULT_EXCEPTION, exception);
    }

    public static ScanContent getContent(Intent intent) {
        // A missing intent or extra still gives a ScanContent, with a null raw value.
        return new ScanContent(intent == null ? null : intent.getStringExtra(EXTRA_RESULT_VALUE));
    }

    public static Exception getException(Intent intent) {
        Exception exception = intent == null ? null : (Exception) intent.getSerializableExtra(EXTRA_RESULT_EXCEPTION);
        // Never returns null: with no intent or no stored exception it returns a new
        // IllegalStateException instead.
        return exception != null ? exception : new IllegalStateException("Could not get exception from result");
    }
}
