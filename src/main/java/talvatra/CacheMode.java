package talvatra;

import com.miratra.app.gui.Named;

/**
 * Modes of using the Log Cache.
 */
public final class CacheMode implements Named {
    /**
     * Disables the Log Cache.
     */
    public static final CacheMode DISABLED = new CacheMode("disable-cache", "Disabled");
    /**
     * Enables the Log Cache and updates it.
     */
    public static final CacheMode CACHE_UPDATE = new CacheMode("cache-update", "Enabled with updating");
    /**
     * Enables the Log Cache without updating it.
     */
    public static final CacheMode CACHE_AS_IS = new CacheMode("cache-as-is", "Enabled without updating");

    private final String key;
    private final String label;

    private CacheMode(final String key, final String label) {
        this.key = key;
        this.label = label;
    }

    @Override
    public String getName() {
        return this.label;
    }

    @Override
    public String toString() {
        return this.key;
    }
}
