package dev.jallaria.api;

import dev.jallaria.util.FormatUtil;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * Generic thread-safe cache that tracks when data was last successfully fetched.
 *
 * <p>Keeps the last value, the time of the last successful update and the last
 * error message, so callers can show data freshness and surface fetch errors.
 *
 * @param <T> the type of data being cached (e.g. {@code List<BazaarProduct>})
 */
public class ApiCache<T> {

    private final long ttlMs;
    private final AtomicReference<T> value = new AtomicReference<>();
    private final AtomicLong lastUpdate = new AtomicLong(0);
    private final AtomicReference<String> lastError = new AtomicReference<>();

    public ApiCache(long ttlMs) {
        this.ttlMs = ttlMs;
    }

    public T get() {
        return value.get();
    }

    public boolean hasData() {
        return value.get() != null;
    }

    public boolean isStale() {
        // A zero timestamp means no successful update yet, so the cache counts as stale whatever
        // the TTL.
        return lastUpdate.get() == 0 || System.currentTimeMillis() - lastUpdate.get() > ttlMs;
    }

    public long ageMs() {
        long lu = lastUpdate.get();
        // Never-updated returns Long.MAX_VALUE so it compares as older than any threshold.
        return lu == 0 ? Long.MAX_VALUE : System.currentTimeMillis() - lu;
    }

    public String lastError() {
        return lastError.get();
    }

    public String staleWarning() {
        if (!hasData()) return "§cNo data yet";
        if (isStale()) return FormatUtil.staleLabel(lastUpdate.get());
        return "";
    }

    /**
     * Triggers an async refresh. Calls {@code fetcher} on a background thread,
     * then updates the cache value and timestamp on success, or records the
     * error message on failure.
     *
     * @param fetcher the blocking fetch supplier
     * @return a future that completes with the fetched data, or exceptionally on error
     */
    public CompletableFuture<T> refresh(Supplier<T> fetcher) {
        // With no executor given, the fetch runs on the common ForkJoinPool.
        return CompletableFuture.supplyAsync(fetcher)
                .whenComplete((result, ex) -> {
                    // A null result with no exception changes nothing: the old value, timestamp
                    // and error all stay. A failure keeps the last good value and only records the
                    // error.
                    if (ex == null && result != null) {
                        value.set(result);
                        lastUpdate.set(System.currentTimeMillis());
                        lastError.set(null);
                    } else if (ex != null) {
                        // In whenComplete the supplier's exception normally arrives wrapped, so
                        // the cause holds the real message.
                        lastError.set(ex.getCause() != null
                                ? ex.getCause().getMessage()
                                : ex.getMessage());
                    }
                });
    }

    /**
     * Setting null still stamps the time, so isStale() is false while hasData() is false.
     */
    public void set(T v) {
        value.set(v);
        lastUpdate.set(System.currentTimeMillis());
        lastError.set(null);
    }

    public long lastUpdateMs() {
        return lastUpdate.get();
    }
}
