package app.crypto;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesCipherTest {

    @Test
    public void roundTripStopsAtTheBlankedCharsetAndAnswersNull() {
        // charset and transformation names are blanked literals: both directions end in their
        // "something is wrong" path
        String encrypted = DesCipher.encrypt("k3y-8chr", "design");
        assertNull(encrypted);
        assertNull(DesCipher.decrypt("k3y-8chr", "ZGVzaWdu"));
    }
}
