package app.entries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    // No server here: the login before the queued request fails, the request is handed back to
    // the receivers without a reply (their error path) by the broadcast, and nobody is logged in.
    @Test
    public void queuedRequestWithoutServerComesBackWithoutReply() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the device id the login sends (read from the secure settings under the code's key)
        Settings.Secure.putString(activity.getContentResolver(), "", "a1b2c3");
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();

        RequestQueue.Request request = new RequestQueue.Request("", null);
        ApiClient.getInstance().enqueue(request);
        ApiClient.getInstance().attachActivity(activity);
        for (int i = 0; i < 400 && sent.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ApiClient.getInstance().release();

        assertEquals(ApiClient.hideAction, sent.get(0).getAction());
        assertSame(request, RequestQueue.getInstance().dequeue());
        assertNull(request.getPayload());
        assertFalse(AppSession.getInstance().isLoggedIn());
    }

    // A request enqueued while the queue waits out another request's delay is taken at once: the
    // caller (the start's receiver on the main thread) does not wait for the queue's round.
    @Test
    public void enqueueDoesNotWaitForTheRequestsBeingSent() throws Exception {
        ApiClient.instance = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), "", "a1b2c3");
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        ApiClient.getInstance().enqueue(new RequestQueue.Request("", null, 2000, false));
        ApiClient.getInstance().attachActivity(activity);
        for (int i = 0; i < 400 && !ApiClient.getInstance().isReady(); i++) {
            Thread.sleep(5);
        }
        Thread.sleep(500);

        long start = System.nanoTime();
        ApiClient.getInstance().enqueue(new RequestQueue.Request("", null, 0, false));
        long waitedMs = (System.nanoTime() - start) / 1000000;

        for (int i = 0; i < 400 && sent.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ApiClient.getInstance().release();
        ApiClient.instance = null;
        while (RequestQueue.getInstance().dequeue() != null) {
        }
        assertTrue("enqueue waited " + waitedMs + " ms", waitedMs < 1000);
    }
}
