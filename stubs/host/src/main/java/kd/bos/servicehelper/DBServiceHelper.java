// Stand-in for the host platform's id generator.
package kd.bos.servicehelper;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class DBServiceHelper {
    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis() * 1000);

    public static long genGlobalLongId() {
        // A clock-seeded counter in this stub, unique only within one process, unlike the
        // platform's global ids.
        return NEXT.incrementAndGet();
    }

    public static String genStringId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
