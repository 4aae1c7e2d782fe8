/*
 * Caps each log entry's message at maxMessageLength characters (setting
 * logcache.maximumMessageLength, default 16384). It then wraps the entry in a CachedLogEntry and
 * passes it to the given sink through a ChainedEntrySink.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class TruncatingLogHandler extends LogEntryReceiver {
  
  private static final int maxMessageLength =
    Settings.getInt("logcache.maximumMessageLength", 0, Integer.MAX_VALUE, 16384);
  
  private final Logger2 logger;
  private final CachedEntrySink delegate;
  
  public TruncatingLogHandler(final CachedEntrySink delegate, final CacheLogFactory logFactory) {
    this.logger = logFactory.getLogger("talvatra.logcache");
    this.delegate = new ChainedEntrySink(delegate);
  }
  
	@Override public void handle(@NotNull final LogEntry2 e) {
    if (e.getMessage() != null && e.getMessage().length() > maxMessageLength) {
      logger.info("Truncating log message of revision " + e.getRevision() +
          " from " + e.getMessage().length() + " to " + maxMessageLength + " characters.");
      // The 27-character marker counts toward the limit: with the default, 16357 characters are
      // kept plus the marker, giving 16384; the entry is changed in place.
      e.setMessage(e.getMessage().substring(0,
          maxMessageLength - "... (truncated by TalvaTra)".length()) + "... (truncated by TalvaTra)");
    }

    final CachedLogEntry le = new CachedLogEntry(e);
    delegate.accept(le);
  }
  
}
