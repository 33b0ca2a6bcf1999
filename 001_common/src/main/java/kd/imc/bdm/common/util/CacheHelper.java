/*
 * Keeps string values in one static concurrent map, each with an absolute expiry time. get checks
 * that expiry when a key is read, drops an expired entry and reports a miss.
 */
package kd.imc.bdm.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内缓存（字符串值，按秒过期）
 */
public class CacheHelper {

    private static final Map<String, Entry> CACHE = new ConcurrentHashMap<>();

    /**
     * 未命中或已过期返回 null
     */
    public static String get(String key) {
        Entry entry = CACHE.get(key);
        if (entry == null) {
            return null;
        }
        if (entry.expireAt <= System.currentTimeMillis()) {
            // The two-argument remove deletes only this exact entry, so a value put concurrently
            // under the same key is kept.
            CACHE.remove(key, entry);
            return null;
        }
        return entry.value;
    }

    /**
     * @param timeout 有效期，单位秒
     */
    public static void put(String key, String value, int timeout) {
        // Example: a timeout of 60 stores now + 60000 ms. The 1000L makes the product a long. A
        // timeout of 0 or less is already expired on the next get.
        CACHE.put(key, new Entry(value, System.currentTimeMillis() + timeout * 1000L));
    }

    public static void remove(String key) {
        CACHE.remove(key);
    }

    private static final class Entry {
        private final String value;
        private final long expireAt;

        private Entry(String value, long expireAt) {
            this.value = value;
            this.expireAt = expireAt;
        }
    }
}
