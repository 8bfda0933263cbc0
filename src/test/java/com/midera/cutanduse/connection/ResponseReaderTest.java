/*
 * Checks that a ResponseReader fetch hands the result to the result listener, the third of the
 * four setListeners arguments. The DataLink here has a stream that never emits and a send that
 * echoes its input, so the result can only come from send.
 */
package com.midera.cutanduse.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseReaderTest {

    // A fetch whose send completes hands its data to the result listener (no completion listener set).
    @Test
    public void fetchHandsTheResultToTheResultListener() throws Exception {
        ResponseReader reader = new ResponseReader(new DataLink() {
            public Observable<byte[]> stream() { return Observable.never(); }
            public void prepare() { }
            public Single<byte[]> send(byte[] data, int amount) { return Single.just(data); }
            public Completable send(byte[] data) { return Completable.complete(); }
        });
        List<byte[]> results = new ArrayList<>();
        reader.setListeners(null, null, results::add, null);
        byte[] data = {1, 2, 3};
        reader.fetch(data);
        // Waits up to 200 passes of 10 ms (about 2 s), idling the main looper on each pass so that
        // tasks posted to it run. If nothing arrives, the loop ends and the assertions fail.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        reader.dispose();
        assertEquals(1, results.size());
        // assertSame checks identity: the listener must get the very array passed to fetch, which
        // Single.just(data) hands back unchanged.
        assertSame(data, results.get(0));
    }
}
