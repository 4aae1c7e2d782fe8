/*
 * Keeps a spool of revisions in three files under one directory. Each revision's entry and
 * mergeinfo are appended to a data file and located through SpoolIndex, which is filled from the
 * highest revision downwards. Every method is synchronized on the spool. recover reopens the files
 * after a restart and trims data past the lowest kept revision, while sync deletes all three
 * files.
 */
package talvatra;

import java.io.File;
import java.io.IOException;

/**
 * A spool of revisions. Each spool consists of 3 specific files:
 * <ul>
 * <li><code>.index</code> contains the mapping between the revision and the offsets of the entries in the 2 other files</li>
 * <li><code>.entries</code> contains the {@link CachedLogEntry instances}</li>
 * <li><code>.mergeinfo</code> contains the {@link MergeInfoData instances}</li>
 * </ul>
 */
public class RevisionSpool {

  private final SpoolIndex index;
  private final LogCacheFile entries;
  private final MergeInfoCacheFile mergeinfo;

  public RevisionSpool(File directory) {
    index = new SpoolIndex(new File(directory, "spool.index"));
    entries = new LogCacheFile(new File(directory, "spool.entries"));
    mergeinfo = new MergeInfoCacheFile(new File(directory, "spool.mergeinfo"));
  }

  public synchronized long getLatestRevision() {
    return index.getLastRevision();
  }

  public synchronized void setLatestRevision(long revision) {
    index.setLastRevision(revision);
  }

  public synchronized long getFirstRevision() throws IOException {
    return index.getFirstRevision();
  }

  public synchronized boolean isEmpty() throws IOException {
    return index.isEmpty();
  }

  /**
   * Returns the lowest kept revision or -1. Revisions are appended downward, so the lowest
   * revision's data is last in each file and everything past its end is cut off. If that trimming
   * fails, the revision's slot is dropped and recovery is retried once. A second failure closes
   * all files and rethrows the first exception.
   */
  public synchronized long recover() throws IOException {
    long rev = index.recover();

    entries.open(true, true);
    mergeinfo.open(true, true);

    if (rev == -1) {
      entries.truncate(0);
      mergeinfo.truncate(0);
      return -1;
    }

    try {
      long entryOffset = index.getChangeOffset(rev);
      Log2.assertTrue(entryOffset >= 0);
      entries.truncate(entries.getEndOffset(entryOffset) + 1);

      long mergeinfoOffset = index.getMergeinfoOffset(rev);
      if (mergeinfoOffset >= 0) {
        mergeinfo.truncate(mergeinfo.getEndOffset(mergeinfoOffset) + 1);
      }

      return rev;
    } catch (IOException e) {
      index.truncate2(rev);

      index.close();
      long retry = index.recover();

      try {
        long entryOffset = index.getChangeOffset(retry);
        Log2.assertTrue(entryOffset >= 0);
        entries.truncate(entries.getEndOffset(entryOffset) + 1);

        long mergeinfoOffset = index.getMergeinfoOffset(retry);
        if (mergeinfoOffset >= 0) {
          mergeinfo.truncate(mergeinfo.getEndOffset(mergeinfoOffset) + 1);
        }

        return retry;
      } catch (IOException e2) {
        close();
        throw e;
      }
    }
  }

  public synchronized void close() throws IOException {
    try {
      mergeinfo.close();
    } finally {
      try {
        entries.close();
      } finally {
        index.close();
      }
    }
  }

  public synchronized void writeEntry(CachedLogEntry entry) throws IOException {
    Log2.requireNonNull(entry);

    // The entry is written first so its offset can be recorded. SpoolIndex requires the revision
    // to be below every change revision recorded so far.
    long offset = entries.appendEntry(entry);
    index.putChange(entry.getRevision(), offset);
  }

  public synchronized void writeMergeinfo(long revision, MergeInfoData mi) throws IOException {
    Log2.requireNonNull(mi);

    long offset = mergeinfo.write(mi);
    index.putMergeinfo(revision, offset);
  }

  public synchronized void sync() throws IOException {
    mergeinfo.delete();
    entries.delete();
    index.delete();
  }

  public synchronized CachedLogEntry getEntry(long revision) throws IOException {
    long entryOffset = index.getChangeOffset(revision);
    // An offset of -1 marks a slot that has no entry.
    return entryOffset != -1 ? entries.getEntry(entryOffset) : null;
  }

  public synchronized MergeInfoData getMergeinfo(long revision) throws IOException {
    long offset = index.getMergeinfoOffset(revision);
    return offset != -1 ? mergeinfo.read(offset) : null;
  }

  /**
   * Drops this revision and every lower one from the index, and cuts each data file at this
   * revision's offset. Lower revisions were appended after it, so their data goes as well.
   */
  public synchronized void removeRevision(long revision) throws IOException {
    long entryOffset = index.getChangeOffset(revision);
    long mergeinfoOffset = index.getMergeinfoOffset(revision);

    index.truncate2(revision);

    if (entryOffset != -1) {
      entries.truncate(entryOffset);
    }
    if (mergeinfoOffset != -1) {
      mergeinfo.truncate(mergeinfoOffset);
    }
  }

}
