/*
 * Keeps the settings of one cache directory as key/value pairs in a properties file named control.
 * The first read loads the whole file into memory once, and later reads use that copy. Each write
 * updates the copy and rewrites the entire file. All public methods synchronize on the instance,
 * so the shared Properties object is used by one thread at a time. A null value removes the key.
 */
package talvatra;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

/**
 * Control properties of a log cache directory.
 */
final class CacheControlFile {

  private final File controlFile;
  private Properties properties;

  public CacheControlFile(final File directory) {
    controlFile = new File(directory, "control");
  }

  public synchronized File getControlFile() {
    return controlFile;
  }

  public synchronized File getDirectory() {
    return controlFile.getParentFile();
  }

  public synchronized String getVersion() throws IOException {
    return readProperty("version");
  }

  public synchronized void setVersion(final String newVersion) throws IOException {
    writeProperty("version", newVersion);
  }

  public synchronized String getUuid() throws IOException {
    return readProperty("uuid");
  }

  public synchronized void setUuid(final String newUuid) throws IOException {
    writeProperty("uuid", newUuid);
  }
  
  public synchronized String getCachePath() throws IOException {
    return readProperty("cachePath");
  }

  public synchronized void setCachePath(final String cachePath) throws IOException {
    writeProperty("cachePath", cachePath);
  }

  public synchronized void setLastUpdateTime(final Date newUpdateTime) throws IOException {
    // Stored as milliseconds since the epoch; null removes the key.
    writeProperty("lastUpdateTime", newUpdateTime != null ? String.valueOf(newUpdateTime.getTime()) : null);
  }

  public synchronized long getLastUpdateRevision() throws IOException {
    final String str = readProperty("lastUpdateRevision");
    try {
      // Returns -1 when the key is absent; a value that is not a number surfaces as an
      // IOException.
      return str != null ? Long.parseLong(str) : -1;
    } catch (NumberFormatException e) {
      throw new IOException(e.getMessage());
    }
  }

  public synchronized void setLastUpdateRevision(final long newRevision) throws IOException {
    writeProperty("lastUpdateRevision", String.valueOf(newRevision));
  }

  public synchronized boolean exists() {
    return controlFile.isFile();
  }

  public synchronized boolean hasBeenIndexed() throws IOException {
    // Only the exact text "true" counts as indexed.
    return "true".equals(readProperty("hasBeenIndexed"));
  }

  public synchronized void setHasBeenIndexed(final boolean hasBeenIndexed) throws IOException {
    writeProperty("hasBeenIndexed", hasBeenIndexed ? "true" : "false");
  }

  public synchronized Boolean getHasNonMonotonicRevisionDates() throws IOException {
    final String value = readProperty("hasNonMonotonicRevisionDates");
    // Returns null when the key was never written, so callers can tell "unknown" from false.
    return value != null ? new Boolean("true".equals(value)) : null;
  }

  public synchronized void setHasNonMonotonicRevisionDates(final boolean hasNonMonotonicRevisionDates) throws IOException {
    writeProperty("hasNonMonotonicRevisionDates", hasNonMonotonicRevisionDates ? "true" : "false");
  }

  /**
   * Stores whether merge information has been cached.
   */
  public synchronized void setMergeInfoCached(final boolean mergeInfoCached) throws IOException {
    writeProperty("mergeInfoCached", mergeInfoCached ? "true" : "false");
  }

  /**
   * Returns true if merge information was cached. A set legacy property
   * mergeInfoCapable is replaced by mergeInfoCached.
   */
  public synchronized boolean checkMergeInfoCached() throws IOException {
    final String mergeInfoCapable = readProperty("mergeInfoCapable");
    if (mergeInfoCapable != null && "true".equals(mergeInfoCapable)) {
      writeProperty("mergeInfoCapable", null);
      writeProperty("mergeInfoCached", "true");
      return true;
    }
    final String mergeInfoCached = readProperty("mergeInfoCached");
    return mergeInfoCached != null && "true".equals(mergeInfoCached);
  }

  private String readProperty(final String name) throws IOException {
    // The Properties object is created before the existence check, so a missing file yields null
    // without a retry on later reads, and the first write then creates the file.
    if (properties == null) {
      properties = new Properties();
      
      if (!controlFile.exists())
        return null;

      final FileInputStream fis = new FileInputStream(controlFile);
      try {
        properties.load(fis);
      } finally {
        fis.close();
      }
    }
    return properties.getProperty(name);
  }

  private void writeProperty(final String name, final String value) throws IOException {
    // Loads the file first so the rewrite keeps every other key already stored; without this,
    // properties could still be null here.
    readProperty(name);

    if (value != null)
      properties.setProperty(name, value);
    else
      properties.remove(name);

    // The whole file is overwritten with the full in-memory set.
    final FileOutputStream fos = new FileOutputStream(controlFile);
    try {
      properties.store(fos, "Control properties");
    } finally {
      fos.close();
    }
  }
  
}
