package talvatra;

/**
 * Indexer task that clears the status caches of StatusCache2.
 */
class StatusCacheListener implements CacheListener {
  final StatusCache2 cache;

  StatusCacheListener(StatusCache2 cache) {
    this.cache = cache;
  }

  @Override
  public void run() {
    cache.clearCaches();
  }
}
