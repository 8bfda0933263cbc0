// Stand-in for Play services' tasks API (not served from Maven Central): used by the ML Kit barcode
// scanner replacement. Only the members the app calls.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
