/*
 * Checks BloomFilter as a time-keyed ring queue, plus its little-endian long reader, without
 * Android.
 */
package ads.client;

import static org.junit.Assert.*;

import org.junit.Test;

public class BloomFilterTest {
    @Test
    public void ringQueueKeepsOrderExpiresAndGrows() {
        BloomFilter queue = new BloomFilter();
        assertNull(queue.poll());
        // Ten entries with times 10 to 100 and values 1 to 10.
        for (int i = 1; i <= 10; i++) {
            queue.push(i * 10, i);
        }
        assertEquals(1, queue.poll());
        // removeExpired(30) drops values 2 and 3, at times 20 and 30, and returns the last one
        // dropped, 3; the next entry is at 40, so a cutoff of 35 returns null.
        assertEquals(3, queue.removeExpired(30));
        assertNull(queue.removeExpired(35));
        for (int i = 11; i <= 14; i++) {
            queue.push(i * 10, i);
        }
        // 7 remaining plus 4 pushed gives 11, which poll returns in order 4 through 14.
        assertEquals(11, queue.getCount());
        for (int i = 4; i <= 14; i++) {
            assertEquals(i, queue.poll());
        }
        queue.push(100, "a");
        // A second push at the same time 100 leaves the count at 1.
        queue.push(100, "b");
        assertEquals(1, queue.getCount());
        queue.push(Long.MAX_VALUE, "c");
        // Even a cutoff of Long.MIN_VALUE expires the entry at Long.MAX_VALUE.
        assertEquals("c", queue.removeExpired(Long.MIN_VALUE));
        queue.push(1, "d");
        queue.clear();
        assertEquals(0, queue.getCount());
        assertNull(queue.poll());
    }

    @Test
    public void readLongIsLittleEndianWithoutSignExtension() {
        assertEquals(1L, BloomFilter.readLong(0, new byte[]{1, 0, 0, 0, 0, 0, 0, 0}));
        // Reads 8 bytes from offset 1: bytes -1 and -128 become 0xff and 0x80 with no sign
        // extension, giving 0x80ff.
        assertEquals(0x80ffL, BloomFilter.readLong(1, new byte[]{9, -1, -128, 0, 0, 0, 0, 0, 0}));
        // All eight bytes at -1 set every bit, which reads as -1L.
        assertEquals(-1L, BloomFilter.readLong(0, new byte[]{-1, -1, -1, -1, -1, -1, -1, -1}));
    }
}
