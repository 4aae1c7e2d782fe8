/*
 * Builds loggers named "logcache" or "logcache.<part>" whose messages carry the prefix "Log Cache
 * <cache dir name>: ", added by PrefixedLogger calling back into formatMessage.
 */
package talvatra;

import java.io.File;

public class CacheLogFactory {

    private final String prefix;

    public CacheLogFactory(final File cacheLocation) {
        prefix = "Log Cache " + cacheLocation.getName() + ": ";
    }

    public Logger2 getLogger(String modulPart) {
        modulPart = "logcache" + (modulPart != null ? "." + modulPart : "");
        final Logger2 logger = Loggers.getLogger(modulPart);
        return new PrefixedLogger(this, logger);
    }

    String formatMessage(final Object msg) {
        return this.prefix + String.valueOf( msg );
    }

}
