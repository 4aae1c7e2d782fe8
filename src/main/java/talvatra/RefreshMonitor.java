/*
 * isLoadOnly is the only method; true selects load-only refreshes.
 */
package talvatra;

/**
 * Tells the refresh manager whether refreshes may reach the repositories, or must only load what
 * the log caches already hold.
 */
public interface RefreshMonitor {

    boolean isLoadOnly();
}
