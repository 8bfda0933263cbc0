/*
 * Starts QRScannerActivity with no input and turns its result code into a ScanResult.
 */
package io.github.drararo.quickie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import io.github.drararo.quickie.extensions.IntentExtensions;

import kotlin.jvm.internal.Intrinsics;

public final class ScanContract extends ActivityResultContract<Void, ScanResult> {
    @Override
    public Intent createIntent(Context context, Void input) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new Intent(context, QRScannerActivity.class);
    }

    @Override
    public ScanResult parseResult(int resultCode, Intent intent) {
        // RESULT_OK yields Success with the intent's content, RESULT_CANCELED yields Cancelled,
        // code 2 yields Closed, RESULT_ERROR yields Failure with the intent's exception, and any
        // other code a Failure whose IllegalStateException names that code.
        return resultCode != Activity.RESULT_OK ? resultCode != Activity.RESULT_CANCELED ? resultCode != 2 ? resultCode != QRScannerActivity.RESULT_ERROR ? new ScanResult.Failure(new IllegalStateException("Unknown activity result code " + resultCode)) : new ScanResult.Failure(IntentExtensions.getException(intent)) : ScanResult.Cancelled.CANCELLED : ScanResult.Closed.CLOSED : new ScanResult.Success(IntentExtensions.getContent(intent));
    }
}
