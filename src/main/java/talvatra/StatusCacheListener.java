package talvatra;

/**
 * Indexer task that clears the status caches of ShellStatusHandler.
 */
class StatusCacheListener implements CacheListener {
  final ShellStatusHandler cache;

  StatusCacheListener(ShellStatusHandler cache) {
    this.cache = cache;
  }

  @Override
  public void run() {
    cache.clearCaches();
  }
}
