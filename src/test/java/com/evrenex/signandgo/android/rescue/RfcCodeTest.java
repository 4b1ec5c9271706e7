/*
 * Checks the app's TOTP code generation against fixed vectors. Each case builds a RescueManager,
 * fills its push record and rescue settings directly, and compares the eight-digit code it
 * computes for a given key, digest and time.
 */
package com.evrenex.signandgo.android.rescue;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.PushInfo;
import unnamed.RescueManager;

/** RFC 6238 appendix B vectors through the app's TOTP computation. */
@RunWith(RobolectricTestRunner.class)
public class RfcCodeTest {
    /**
     * Base32 text used as the SHA1 key, and as the start of the longer SHA256 and SHA512 keys
     * below.
     */
    static final String SEED = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

    String code(String algorithm, String key, long seconds) throws Exception {
        RescueManager m = new RescueManager("rfc");
        m.pushRecord = new PushInfo(m);
        m.pushRecord.mode = 1;
        m.rescue.key = key;
        m.rescue.totpAlgorithm = algorithm;
        m.rescue.totpSize = 8;
        m.rescue.timeStep = 30;
        // computeCode takes milliseconds, so the vector's seconds are multiplied by 1000. With a
        // 30-second step, 59 s falls in counter 1 and 1111111109 s in counter 37037036.
        return m.computeCode(null, seconds * 1000);
    }

    @Test
    public void matchesTheRfcVectors() throws Exception {
        assertEquals("94287082", code("SHA1", SEED, 59));
        assertEquals("07081804", code("SHA1", SEED, 1111111109));
        // This needs a long literal, since 20000000000 exceeds the int range. Its counter is
        // 666666666.
        assertEquals("65353130", code("SHA1", SEED, 20000000000L));
        assertEquals("46119246", code("SHA256", SEED + "GEZDGNBVGY3TQOJQGEZA====", 59));
        assertEquals("90693936", code("SHA512", SEED + SEED + SEED + "GEZDGNA=", 59));
    }
}
