/*
 * Holds an exclusive lock on a cache lock file for the life of the process. acquire creates the
 * file, takes a non-blocking channel lock and registers the instance as a JVM shutdown hook. The
 * hook body and direct callers share release, which unlocks, closes and deletes the file. Callers
 * must handle a null result, meaning locking was turned off by setting.
 */
package talvatra;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

class CacheFileLock extends Thread {

    private final File lockFile;
    private final RandomAccessFile lockFileAccess;
    private final FileLock lock;
    private final Logger2 logger;

    /**
     * Returns null without locking when the logcache.lock setting is "false" or "off" in any case;
     * otherwise it returns a held lock or throws IOException. Any I/O failure is logged before the
     * throw, as is a lock held elsewhere, since tryLock returns null instead of waiting.
     */
    public static CacheFileLock acquire(File cacheLocation, final CacheLogFactory logFactory) throws IOException {
        final Logger2 logger = logFactory.getLogger("lock");
        final String defined = Settings.getSetting("logcache.lock");
        final boolean disabled = defined != null
                   && (defined.equalsIgnoreCase("false")
                       || defined.equalsIgnoreCase("off"));
        if (disabled) {
            logger.error("Lock disabled by VM option");
            return null;
        } else {
            final FileLock lock;
            final RandomAccessFile lockAccess;
            FileUtil.prepare(cacheLocation);
            try {
                lockAccess = new RandomAccessFile(cacheLocation, "rw");
                lock = lockAccess.getChannel().tryLock();
                if (lock != null) {
                    final CacheFileLock caheFileLock = new CacheFileLock(cacheLocation, lockAccess, lock, logger);
                    // The shutdown hook runs run(), which calls release, so the lock file is
                    // unlocked and deleted when the JVM exits.
                    Runtime.getRuntime().addShutdownHook( caheFileLock );
                    return caheFileLock;
                } else {
                    logger.error( "Could not lock " + cacheLocation.getAbsolutePath() );
                }
            } catch (FileNotFoundException fnfe) {
                logger.error(fnfe);
            } catch (IOException e) {
                logger.error(e);
            }
        }
        throw new IOException( "Could not obtain lock for cache at " + cacheLocation );
    }

    private CacheFileLock(final File lockFile, final RandomAccessFile lockFileAccess, final FileLock lock, final Logger2 logger) {
        this.lockFile = lockFile;
        this.lockFileAccess = lockFileAccess;
        this.lock = lock;
        this.logger = logger;
    }

    @Override
    public void run() {
        release();
    }

    /**
     * Returns whether the lock file was deleted; close and delete still run when the lock is
     * already invalid or unlocking fails, because those errors are only logged.
     */
    public boolean release() {
        if (lock.isValid()) {
            try {
                lock.release();
            } catch (IOException e) {
                logger.error( e );
            }
        }
        try {
            lockFileAccess.close();
        } catch (IOException e) {
            logger.error( e );
        }
        return lockFile.delete();
    }
}
