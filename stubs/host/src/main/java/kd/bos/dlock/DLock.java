// Stand-in for the host platform's distributed lock: an in-process lock per key.
package kd.bos.dlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class DLock implements AutoCloseable {
    private static final Map<String, ReentrantLock> LOCKS = new ConcurrentHashMap<>();
    private final ReentrantLock lock;
    private int held;

    private DLock(String key) {
        this.lock = LOCKS.computeIfAbsent(key, k -> new ReentrantLock());
    }

    public static DLock create(String key) {
        return new DLock(key);
    }

    public static DLock create(String key, String description) {
        return new DLock(key);
    }

    public boolean tryLock() {
        return count(lock.tryLock());
    }

    public boolean tryLock(long timeoutMillis) {
        try {
            return count(lock.tryLock(timeoutMillis, TimeUnit.MILLISECONDS));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private boolean count(boolean locked) {
        held += locked ? 1 : 0;
        return locked;
    }

    public void unlock() {
        if (held > 0) {
            held--;
            lock.unlock();
        }
    }

    @Override
    public void close() {
        while (held > 0) {
            unlock();
        }
    }
}
