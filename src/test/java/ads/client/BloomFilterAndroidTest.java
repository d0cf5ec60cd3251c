/*
 * Tests two separate uses of BloomFilter under Robolectric: sending a clearcut log entry through a
 * service, and building a bitmap filter from bytes. The first test checks that an entry is sent
 * only when the logger is on, and that a RemoteException ends up logged under the GASS tag. The
 * second checks the argument errors from both the factory and the constructor, then size and
 * toString.
 */
package ads.client;

import static org.junit.Assert.*;

import android.os.RemoteException;

import com.google.android.gms.clearcut.ClearcutLoggerService;
import com.google.android.gms.internal.ads.ClearcutLogger;
import com.google.protobuf.ByteString;
import filter.BloomFilterException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BloomFilterAndroidTest {
    @Test
    public void clearcutLogSendsOnlyWhenOnAndLogsRemoteFailure() throws RemoteException {
        ClearcutLoggerService service = new ClearcutLoggerService();
        BloomFilter log = new BloomFilter(new ClearcutLogger(service, true), new byte[]{7});
        log.size = 5;
        log.count = 6;
        // With the logger on, one entry is recorded as the bytes [7], size 5 and count 6, in that
        // order.
        log.sendClearcutLog();
        // The logger built with false sends nothing, so the service still holds only one entry.
        new BloomFilter(new ClearcutLogger(service, false), new byte[]{8}).sendClearcutLog();
        assertEquals(java.util.List.of("event [7] 5 6"), service.logged);

        ClearcutLoggerService failing = new ClearcutLoggerService() {
            @Override
            public void h0(byte[] payload) throws RemoteException {
                throw new RemoteException("gone");
            }
        };
        new BloomFilter(new ClearcutLogger(failing, true), new byte[0]).sendClearcutLog();
        // The failure is caught and logged as the first GASS entry rather than escaping
        // sendClearcutLog.
        assertEquals("Clearcut log failed", ShadowLog.getLogsForTag("GASS").get(0).msg);
    }

    @Test
    public void bitmapFilterChecksArgumentsAndPrints() throws Exception {
        ByteString two = ByteString.copyFrom(new byte[]{1, 2});
        ByteString empty = ByteString.copyFrom(new byte[0]);
        // Each row is bitmap, padding, hash count and expected message: padding 9 is rejected for
        // two bytes, hash counts of 0 and -2 are rejected, and an empty bitmap must have padding
        // 0.
        Object[][] bad = {{two, 9, 1, "Invalid padding: 9"},
            {two, 0, -2, "Invalid hash count: -2"}, {two, 0, 0, "Invalid hash count: 0"},
            {empty, 1, 0, "Expected padding of 0 when bitmap length is 0, but got 1"}};
        // create reports each case as a BloomFilterException, while the constructor throws
        // IllegalArgumentException, both with the same message.
        for (Object[] c : bad) {
            try {
                BloomFilter.create((ByteString) c[0], (Integer) c[1], (Integer) c[2]);
                fail();
            } catch (Exception e) {
                assertTrue(e instanceof BloomFilterException);
                assertEquals(c[3], e.getMessage());
            }
            try {
                new BloomFilter((ByteString) c[0], (Integer) c[1], (Integer) c[2]);
                fail();
            } catch (IllegalArgumentException e) {
                assertEquals(c[3], e.getMessage());
            }
        }
        BloomFilter filter = BloomFilter.create(two, 3, 2);
        // Size is bitmap bits minus padding: 2 × 8 − 3 = 13.
        assertEquals(13, filter.size);
        assertEquals("BloomFilter{hashCount=2, size=13, bitmap=\"AQI=\"}", filter.toString());
        // An empty bitmap with padding 0 and hash count 0 is accepted with size 0, even though
        // hash count 0 is rejected for a non-empty bitmap.
        assertEquals(0, BloomFilter.create(empty, 0, 0).size);
    }
}
