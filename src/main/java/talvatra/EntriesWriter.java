/*
 * Appends revisions to a cache made of an index with one 24-byte record per revision (time, data
 * offset, mergeinfo offset) plus an entry data file and a mergeinfo data file. It also formats
 * entries and mergeinfo as bracketed strings for debug logs. writeRevisions takes the lock handed
 * in by the creator and opens all three files. It then passes each pair to writeRevision in list
 * order and closes the files again.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.subversion.javahl.types.Mergeinfo;
import org.apache.subversion.javahl.types.RevisionRange;

public class EntriesWriter {

  private final File indexFile;
  private final LogCacheFile dataFile;
  private final MergeInfoCacheFile mergeinfoFile;
  private final Object lock;
  private final Logger2 logger;

  public static EntriesWriter create(File indexFile,
                                     LogCacheFile dataFile,
                                     MergeInfoCacheFile mergeinfoFile,
                                     CacheLogFactory loggerFactory,
                                     Object lock) {
    return new EntriesWriter(indexFile, dataFile, mergeinfoFile, loggerFactory, lock);
  }

  /**
   * Renders a map of target path to Mergeinfo, e.g. "[/trunk=[/b=3-7]]". A null map gives "NULL"
   * and an empty one gives "[]".
   */
  public static String mergeinfoMapToString(Map mergeInfos) {
    if (mergeInfos == null) {
      return "NULL";
    }

    StringBuffer buf = new StringBuffer();
    buf.append("[");

    for (Iterator i = mergeInfos.keySet().iterator(); i.hasNext(); ) {
      String targetPath = (String) i.next();

      buf.append(targetPath);
      buf.append("=");

      Mergeinfo mi = (Mergeinfo) mergeInfos.get(targetPath);
      buf.append(mergeinfoToString(mi));

      if (i.hasNext()) {
        buf.append(",");
      }
    }

    buf.append("]");

    return buf.toString();
  }

  /**
   * Shows only the paths, e.g. "[/a,/b]". Each element must be a CachedChangedPath or the cast
   * throws.
   */
  public static String changedPathsToString(List changedPaths) {
    if (changedPaths == null) {
      return "NULL";
    }

    StringBuffer buf = new StringBuffer();
    buf.append("[");

    for (Iterator i = changedPaths.iterator(); i.hasNext(); ) {
      buf.append(((CachedChangedPath) i.next()).getPath());
      if (i.hasNext()) {
        buf.append(",");
      }
    }

    buf.append("]");

    return buf.toString();
  }

  /**
   * Each source path is followed by its ranges written as from-to, and source paths are separated
   * by commas.
   */
  public static String mergeinfoToString(Mergeinfo mi) {
    if (mi == null) {
      return "NULL";
    }

    StringBuffer buf = new StringBuffer();
    buf.append("[");

    for (Iterator i = mi.getPaths().iterator(); i.hasNext(); ) {
      String sourcePath = (String) i.next();

      buf.append(sourcePath);
      buf.append("=");

      for (Iterator j = mi.getRevisionRange(sourcePath).iterator(); j.hasNext(); ) {
        RevisionRange rr = (RevisionRange) j.next();

        buf.append(rr.getFromRevision().toString());
        buf.append("-");
        buf.append(rr.getToRevision().toString());
      }

      if (i.hasNext()) {
        buf.append(",");
      }
    }

    buf.append("]");

    return buf.toString();
  }

  private EntriesWriter(File indexFile,
                        LogCacheFile dataFile,
                        MergeInfoCacheFile mergeinfoFile,
                        CacheLogFactory loggerFactory,
                        Object lock) {
    this.indexFile = indexFile;
    this.dataFile = dataFile;
    this.mergeinfoFile = mergeinfoFile;
    this.lock = lock;
    logger = loggerFactory.getLogger("writing");
  }

  /**
   * Writes the given revisions to the cache files.
   */
  public void writeRevisions(List entries) throws IOException {
    // Nested finally blocks close the files in reverse order even when opening or writing fails. A
    // revision that already has a record aborts the batch with an IOException, and the revisions
    // written before it stay.
    synchronized (lock) {
      BufferedRandomFile indexFile = new BufferedRandomFile(this.indexFile, true, true);
      try {
        dataFile.open(true, true);
        try {
          mergeinfoFile.open(true, true);
          try {
            for (Iterator i = entries.iterator(); i.hasNext(); ) {
              RevisionPair2 pair = (RevisionPair2) i.next();
              writeRevision(pair, indexFile, dataFile, mergeinfoFile, logger);
            }
          } finally {
            mergeinfoFile.close();
          }
        } finally {
          dataFile.close();
        }
      } finally {
        indexFile.close();
      }
    }
  }

  /**
   * Data goes to the entry and mergeinfo files first, and their offsets then fill the revision's
   * record at revision * 24.
   */
  private static void writeRevision(RevisionPair2 pair,
                                    BufferedRandomFile indexFile,
                                    LogCacheFile dataFile,
                                    MergeInfoCacheFile mergeinfoFile,
                                    Logger2 logger) throws IOException {
    CachedLogEntry entry = pair.getEntry();
    MergeInfoData mergeinfo = pair.getMergeinfo();

    if (logger.isDebugEnabled()) {
      logger.debug("Writing revision " + entry.getRevision() + " (changedPaths=" + changedPathsToString(entry.getChangedPathsView()) + ";hasChildren=" + entry.hasChildren());

      if (mergeinfo != null && !mergeinfo.getMergeInfos().isEmpty()) {
        logger.debug(" Added mergeinfo: " + mergeinfoMapToString(mergeinfo.getMergeInfos()));
      }

      if (mergeinfo != null && !mergeinfo.getExtraMergeInfos().isEmpty()) {
        logger.debug(" Removed mergeinfo: " + mergeinfoMapToString(mergeinfo.getExtraMergeInfos()));
      }
    }

    // -1 means no mergeinfo. Mergeinfo is written only when its added or removed map is non-empty.
    long offset = dataFile.appendEntry(entry),
        mergeOffset = mergeinfo == null || (mergeinfo.getMergeInfos().isEmpty() && mergeinfo.getExtraMergeInfos().isEmpty()) ? -1 : mergeinfoFile.write(mergeinfo);

    long revision = entry.getRevision();
    // A missing date becomes -1, not 0, because readers treat a zero time as an empty slot.
    long time = entry.getDate() != null ? entry.getDate().getTime() : -1;

    // Example: with a 120-byte index (revisions 0 to 4), writing revision 8 gives start 120 and
    // end 192, so zero records for revisions 5 to 7 are written first.
    long start = indexFile.getLength(),
        end = revision * 24;

    // If the index already reaches past end, the loop is skipped and the existing slot is checked
    // below.
    Log2.assertTrue((end - start) % 24 == 0, String.valueOf(start));
    indexFile.setPosition(start);

    while (start < end) {
      indexFile.writeLong(0);
      indexFile.writeLong(0);
      indexFile.writeLong(0);
      start += 24;
    }

    indexFile.setPosition(end);
    if (indexFile.getLength() > indexFile.getPosition()) {
      long oldPos = indexFile.getPosition(),
          oldTime = indexFile.readLong();

      // Only a zero-filled gap may be overwritten; a nonzero time means the revision was written
      // before.
      if (oldTime != 0) {
        throw new IOException("Revision " + revision + " already exists");
      }

      indexFile.setPosition(oldPos);
    }

    indexFile.writeLong(time);
    indexFile.writeLong(offset);
    indexFile.writeLong(mergeOffset);
  }

}
