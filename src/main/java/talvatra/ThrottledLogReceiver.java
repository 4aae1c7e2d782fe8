package talvatra;

import lombok.SneakyThrows;

/**
 * Receives cached log entries, tracks their nesting depth, reports progress
 * for top-level entries and optionally pauses between entries.
 */
abstract class ThrottledLogReceiver implements CachedEntrySink {
  
  /**
   * A cycle of 0 turns pausing off; otherwise every Nth entry sleeps a random time of up to
   * chillOutSeconds.
   */
  private static final int chillOutCycle =
    Settings.getInt("logcache.refreshChillOutCycle", 0, Integer.MAX_VALUE, 0);
  private static final int chillOutSeconds =
    Settings.getInt("logcache.refreshChillOutSeconds", 0, Integer.MAX_VALUE, 10);
  
  private final ProgressListener receiver;
  private final long firstRevision, lastRevision;
  private final Activity logOptions;
  private final Logger2 logger;
  
  private long entryCount;
  
  private int depth = 0;
    
  /**
   * Processes an entry at the given nesting depth.
   */
  protected abstract void processEntry(CachedLogEntry entry, int depth);
  
  protected abstract void onLevelEnd(final int depth);

  public ThrottledLogReceiver(final ProgressListener receiver, final long firstRevision, final long lastRevision,
                              final Activity logOptions, final Logger2 logger) {
    this.receiver = receiver;
    this.firstRevision = firstRevision;
    this.lastRevision = lastRevision;
    this.logOptions = logOptions;
    this.logger = logger;
  }

  @SneakyThrows
  @Override
  public void accept(final CachedLogEntry e) {
    if (logger.isDebugEnabled())
      logger.debug(StringUtils.padLeft("", depth, ' ') + e.getRevision() + " (" + depth + ")");
    
    entryCount++;
    if (chillOutCycle > 0 && entryCount % chillOutCycle == 0) {
      try {
        Thread.sleep((long) (1000.0 * Math.random() * chillOutSeconds));
      } catch (final InterruptedException ie) {
        // An interrupt aborts the run as a cache error.
        throw CacheErrors.createCacheError(ie);
      }
    }
    
    // An empty entry closes the current nesting level
    if (e.getRevision() == -1 && e.getDate() == null) {
        // A closing marker at depth 0 means the stream is unbalanced.
        Log2.assertTrue(depth > 0, "Empty revision received at main log entry level.");
        depth--;
        onLevelEnd(depth);
        return;
    }
    
    if (receiver != null && depth == 0) {
      final long currentRevision = e.getRevision();
      // The log runs from firstRevision to lastRevision (the caller passes the newest first): with
      // first 100, last 0 and current 75 it is 0.25. If first equals last, this divides by zero.
      final double progress = 1.0 - ((double) lastRevision - currentRevision) /
        ((double) lastRevision - firstRevision);
      receiver.update(currentRevision, progress, logOptions);
    }

    processEntry(e, depth);
    
    // A childless entry closes its own level right away; an entry with children closes later, when
    // the matching empty entry arrives.
    if (e.hasChildren())
      depth++;
    else
      onLevelEnd(depth);
  }
}
