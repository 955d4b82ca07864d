/*
 * Checks Coder.getMD5 against the known digest of "abc" and that repeated calls agree. Also checks
 * TimeCounter's elapsed time and the values of two FileStatus constants.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.Constants;

import common.util.TimeCounter;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class CoderTest {

    @Test
    void md5OfEachCallCoversOnlyItsOwnBytes() {
        byte[] abc = "abc".getBytes(StandardCharsets.US_ASCII);
        // BigInteger with sign 1 reads the digest as positive; %032x keeps leading zeros in all 32
        // hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", String.format("%032x", new BigInteger(1, Coder.getMD5(abc))));
        // Two calls on the same bytes must give equal digests, so no state carries from one call
        // to the next.
        assertArrayEquals(Coder.getMD5(abc), Coder.getMD5(abc));
    }

    @Test
    void timeCounterCountsFromItsStartWithoutResetting() {
        TimeCounter counter = new TimeCounter();
        // The start time is passed in, here one second back.
        counter.start(System.currentTimeMillis() - 1000);
        long first = counter.stop();
        assertTrue(first >= 1000);
        // A second stop without a new start still counts from the same start.
        assertTrue(counter.stop() >= first);
    }

    @Test
    void fileStatusValue() {
        assertEquals(1, Constants.FileStatus.STARTED.value());
        // Both STARTED and PAUSED are expected to have the value 1.
        assertEquals(1, Constants.FileStatus.PAUSED.value());
    }
}
