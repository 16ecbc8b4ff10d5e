/*
 * Tests caches made by CacheFactory.factory. The first test covers save, read, listing, removal
 * and clearing. The second covers lazy expiry, where timed entries whose time has passed disappear
 * from every read.
 */
package com.dradefen.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class CacheFactoryTest {

    @Test
    void aFactoryCacheKeepsWhatIsSavedUntilRemoved() {
        TanukiCache<String, Integer> cache = CacheFactory.factory("test");
        cache.save("a", 1);
        // An hour is far longer than the test takes, so "b" must still be present.
        cache.save("b", 2, 1, TimeUnit.HOURS);

        assertEquals("test", cache.getCacheName());
        assertEquals(2, cache.get("b"));
        assertTrue(cache.containsKey("a"));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), cache.keys());
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), new HashSet<>(cache.values()));

        cache.remove("a");
        assertNull(cache.get("a"));
        cache.clear();
        assertTrue(cache.keys().isEmpty());
    }

    @Test
    void anEntryWhoseTimeHasPassedIsGoneFromEverything() throws InterruptedException {
        TanukiCache<String, Integer> cache = CacheFactory.factory("expiring");
        cache.save("lasting", 1);
        cache.save("saved", 2, 10, TimeUnit.MILLISECONDS);
        cache.save("expired", 3);
        // setExpire turns an untimed entry into a timed one and reports true; an absent key gives
        // false.
        assertTrue(cache.setExpire("expired", 10, TimeUnit.MILLISECONDS));
        assertFalse(cache.setExpire("missing", 10, TimeUnit.MILLISECONDS));

        // Fifty milliseconds leaves a wide margin past the ten-millisecond expiries.
        Thread.sleep(50);

        assertNull(cache.get("saved"));
        assertFalse(cache.containsKey("expired"));
        assertEquals(new HashSet<>(Arrays.asList("lasting")), cache.keys());
        // Only the untimed entry survives, and with a single element the list order does not
        // matter.
        assertEquals(Arrays.asList(1), cache.values());
    }
}
