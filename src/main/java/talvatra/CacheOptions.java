/*
 * Holds three boolean debug switches and moves them to and from the config through the two accept
 * methods of the visitor it implements. The writer stores each switch under its field name, and
 * the reader reads it back under the same name.
 */
package talvatra;

/**
 * Debug switches for the status cache and the transactions view, stored in the config.
 */
public final class CacheOptions implements Visitable {
    private boolean disableTransactions;
    private boolean refreshOnlyFromCache;
    /**
     * The only switch that is on by default; the other two start off.
     */
    private boolean updateCache = true;

    public CacheOptions() {
    }

    /** When set, no transactions are recorded or shown. */
    public boolean isDisableTransactions() {
        return this.disableTransactions;
    }

    /** When set, a refresh reads the cached states only and never scans the files. */
    public boolean isRefreshOnlyFromCache() {
        return this.refreshOnlyFromCache;
    }

    /** When cleared, refreshed states are not written back to the cache. */
    public boolean isUpdateCache() {
        return this.updateCache;
    }

    @Override
    public void accept(ConfigWriter file) {
        // A null writer is rejected with IllegalArgumentException naming argument 0 before
        // anything is written.
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }

        file.setBoolean("disableTransactions", this.disableTransactions);
        file.setBoolean("refreshOnlyFromCache", this.refreshOnlyFromCache);
        file.setBoolean("updateCache", this.updateCache);
    }

    @Override
    public void accept(ConfigReader file) throws ConfigException {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }

        // Each current value serves as the default, so a key absent from the config leaves that
        // switch as it was; on a fresh instance, for example, updateCache stays true.
        this.disableTransactions = file.getBoolean("disableTransactions", this.disableTransactions);
        this.refreshOnlyFromCache = file.getBoolean("refreshOnlyFromCache", this.refreshOnlyFromCache);
        this.updateCache = file.getBoolean("updateCache", this.updateCache);
    }
}
