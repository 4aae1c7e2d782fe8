/*
 * Stores cached log entries per revision in entries.index, entries.data and entries.mergeinfo
 * inside one directory. The index holds one 24-byte record per revision at revision * 24: commit
 * time, data offset and mergeinfo offset. A zero time marks a revision without entry, and a
 * mergeinfo offset of -1 means none. All instances synchronize on one static lock, which the
 * EntriesWriter instances they create also use. Opening the index through openIndex first crops an
 * index whose length is not a whole number of records. replay streams stored revisions in
 * 1000-revision chunks through filters into a sink.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class RevisionStore {

  /**
   * Java monitors are reentrant, which lets locked methods call each other, as verifyAndRepair
   * does with cropTo.
   */
  private static final Object lock = new Object();

  private final File indexFile;
  private final LogCacheFile entryFile;
  private final MergeInfoCacheFile mergeinfoFile;
  private final File directory;
  private final CacheLogFactory loggerFactory;
  private final Logger2 logger;

  /**
   * Creates a new instance with the specified <code>directory</code>. The given <code>loggerFactory</code>
   * is used to create the appropriate {@link Logger2 logger}.
   *
   * @param directory     a location for storing the index and data files
   * @param loggerFactory a factory for creating loggers
   */
  public RevisionStore(File directory, CacheLogFactory loggerFactory) {
    this.directory = directory;
    this.loggerFactory = loggerFactory;
    this.logger = loggerFactory.getLogger("reading");

    indexFile = new File(directory, "entries.index");
    entryFile = new LogCacheFile(new File(directory, "entries.data"));
    mergeinfoFile = new MergeInfoCacheFile(new File(directory, "entries.mergeinfo"));
  }

  public boolean hasRevisions() throws IOException {
    synchronized (lock) {
      if (!indexFile.isFile()) {
        return false;
      }

      BufferedRandomFile raf = new BufferedRandomFile(indexFile, false, true);
      try {
        // True once at least one full record exists; the length is not validated here.
        return raf.getLength() / 24 >= 1;
      } finally {
        raf.close();
      }
    }
  }

  /**
   * Returns the revision number of the latest revision written to the current cache or -1 if there are
   * no revisions in the current cache.
   */
  public long getHeadRevision() throws IOException {
    synchronized (lock) {
      BufferedRandomFile raf = openIndex(true);
      if (raf == null) {
        return -1;
      }

      try {
        // Example: a 240-byte index gives head revision 9, and an empty but existing index gives
        // -1.
        return raf.getLength() / 24 - 1;
      } finally {
        raf.close();
      }
    }
  }

  public EntriesWriter createWriter() {
    return EntriesWriter.create(indexFile, entryFile, mergeinfoFile, loggerFactory, lock);
  }

  public void replay(long start,
                     long end,
                     String root,
                     String[] specialPaths,
                     CachedEntrySink sink,
                     boolean stopOnCopy,
                     boolean includeChanged,
                     boolean includeEmpty,
                     long wantedNumberOfRevisions,
                     ProgressListener progressMonitor)
      throws IOException {
    boolean backwards;
    synchronized (lock) {
      BufferedRandomFile indexRaf = openIndex(true);
      if (indexRaf == null) {
        return;
      }
      // The index is opened only to validate its length and to return early when it does not
      // exist.
      indexRaf.close();
      // backwards is true when start < end, that is when ascending order is asked for.
      backwards = start < end;
    }

    SelectiveLogHandler forward = SelectiveLogHandler.create(sink, includeChanged);

    DescendingRevisionCollector intermediary = new DescendingRevisionCollector();
    // The first pass always scans from the higher revision down to the lower. When backwards is
    // set, DescendingRevisionCollector gathers its results, and a second pass from start to end
    // hands only those revisions to the handler through RevisionQueueFilter. Otherwise the path
    // filter feeds the handler directly. Progress is split into halves for the two passes.
    CachedEntrySink first = backwards ? (CachedEntrySink) intermediary : forward;
    PathRangeFilter filter = PathRangeFilter.create(root, specialPaths, stopOnCopy, includeEmpty, wantedNumberOfRevisions, Math.min(start, end), first);
    ProgressListener pr = backwards && progressMonitor != null ? new SubProgress(progressMonitor, 0.0D, 0.5D) : progressMonitor;

    // The mergeinfo file is passed as null, so replay never reads mergeinfo and the filter always
    // receives null for it.
    replayRange(indexFile, entryFile, null, Math.max(start, end), Math.min(start, end), filter, pr, logger, Activity.READING);
    if (!backwards) {
      return;
    }

    RevisionQueueFilter filter2 = new RevisionQueueFilter(forward, intermediary.getRevisions());
    ProgressListener pr2 = progressMonitor != null ? new SubProgress(progressMonitor, 0.5D, 1.0D) : null;
    replayRange(indexFile, entryFile, null, start, end, filter2, pr2, logger, Activity.SPOOLING);
  }

  public long getRevisionByDate(long time) throws IOException {
    synchronized (lock) {
      BufferedRandomFile indexRaf = openIndex(true);
      if (indexRaf == null) {
        return -1;
      }

      try {
        long head = getHeadRevision();

        // firstRev is the lowest revision seen so far whose time is after the query. Example:
        // times 300, 450 and 500 at revisions 3 to 5 with a query of 460; revision 5 sets firstRev
        // to 5, and revision 4 then returns 4. Zero times are skipped, and 0 is returned when no
        // revision is early enough.
        long firstRev = head + 1;
        for (long revision = head; revision >= 0; revision--) {
          indexRaf.setPosition(revision * 24);
          long rt = indexRaf.readLong();

          if (rt > 0) {
            if (rt <= time) {
              return firstRev - 1;
            } else
              firstRev = revision;
          }
        }

        return 0;
      } finally {
        indexRaf.close();
      }
    }
  }

  public long getRevisionTime(long revision) throws IOException {
    synchronized (lock) {
      BufferedRandomFile indexRaf = openIndex(true);
      if (indexRaf == null) {
        return -1;
      }

      try {
        // Revisions beyond the last full record give -1, and an empty slot returns its stored
        // zero.
        if (revision * 24 > indexRaf.getLength() - 24) {
          return -1;
        }

        indexRaf.setPosition(revision * 24);
        return indexRaf.readLong();
      } finally {
        indexRaf.close();
      }
    }
  }

  public long cropTo(long revision) throws IOException {
    synchronized (lock) {
      Log2.assertTrue(revision >= 0, "");

      // Keeps only revisions below the given one. A value above the record count is returned
      // without touching any file.
      if (revision > indexFile.length() / 24) {
        return revision;
      }

      // Validation is off because validateLength itself calls cropTo, which would otherwise
      // recurse.
      BufferedRandomFile indexRaf = openIndexReadOnly(false);
      if (indexRaf == null) {
        return revision;
      }

      try {
        entryFile.open(true, true);
        try {
          mergeinfoFile.open(true, true);
          try {
            // Walks down past trailing empty records. The loop leaves the position just after the
            // time of record revision - 1, so the next two reads return its data and mergeinfo
            // offsets.
            for (; revision > 0; revision--) {
              indexRaf.setPosition((revision - 1) * 24);
              if (indexRaf.readLong() != 0) {
                break;
              }
            }

            // Example: cropTo(10) with records 8 and 9 empty and record 7 present ends at 8. It
            // leaves a 192-byte index, with the data files cut one byte past the end offsets of
            // revision 7. If every record is empty, all three files are emptied. The result is the
            // new record count.
            if (revision == 0) {
              entryFile.truncate(0);
              mergeinfoFile.truncate(0);
              indexRaf.truncate(0);
            } else {
              entryFile.truncate(entryFile.getEndOffset(indexRaf.readLong()) + 1);
              long offset = indexRaf.readLong();
              if (offset >= 0) {
                mergeinfoFile.truncate(mergeinfoFile.getEndOffset(offset) + 1);
              }
              indexRaf.truncate(revision * 24);
            }

            return revision;
          } finally {
            mergeinfoFile.close();
          }
        } finally {
          entryFile.close();
        }
      } finally {
        indexRaf.close();
      }
    }
  }

  public void delete() throws IOException {
    synchronized (lock) {
      // Data files go first. A missing index is not an error, but an existing one that cannot be
      // deleted is.
      entryFile.delete();
      mergeinfoFile.delete();
      if (!indexFile.exists()) {
        return;
      }

      if (!indexFile.delete()) {
        throw new IOException("Could not delete file '" + indexFile.getAbsolutePath() + "'.");
      }
    }
  }

  public boolean verifyAndRepair() throws IOException {
    synchronized (lock) {
      long startSize = indexFile.length();
      BufferedRandomFile indexRaf = openIndex(true);
      if (indexRaf == null) {
        return true;
      }

      // Only the last record is checked: its entry and, if present, its mergeinfo must be
      // readable.
      long revision = indexRaf.getLength() / 24 - 1;

      // This is OK - just no data yet.
      if (revision < 0) {
        return true;
      }

      try {
        try {
          indexRaf.setPosition(revision * 24);
          // Skips the time field.
          indexRaf.readLong();

          entryFile.open(false, true);
          try {
            entryFile.getEntry(indexRaf.readLong());
          } finally {
            entryFile.close();
          }

          long offset = indexRaf.readLong();
          if (offset >= 0) {
            mergeinfoFile.open(false, true);
            try {
              mergeinfoFile.read(offset);
            } finally {
              mergeinfoFile.close();
            }
          }
        } finally {
          indexRaf.close();
        }
      } catch (IOException e) {
        // On a read failure the last record and any empty records before it are cropped. If that
        // crop fails too, everything is cleared, and the method reports false.
        logger.warn("Detected problem in storage files; cropping to " + revision);
        try {
          cropTo(revision);
        } catch (IOException e2) {
          logger.warn("Problem doing the crop, cropping to 0.");
          cropTo(0);
        }
        return false;
      }

      // Without a read failure, true means the index kept its size; a partial record cropped by
      // openIndex makes this false.
      return startSize == indexFile.length();
    }
  }

  public final void exportTo(File to,
                             ExportPathMapper pathMapper,
                             ProgressListener progressMonitor,
                             Activity activity) throws IOException {
    synchronized (lock) {
      Log2.requireNonNull(to);

      if (to.exists() && !to.isDirectory()) {
        throw new IOException("'" + to + "' is no directory.");
      }

      if (!to.exists() && !to.mkdirs()) {
        throw new IOException("Could not create directory '" + to + "'.");
      }

      BufferedRandomFile indexRaf = openIndex(true);
      if (indexRaf == null) {
        return;
      }

      // The target gets its own writer on the same lock. This thread already holds that lock, so
      // writeRevisions does not block.
      EntriesWriter writer = EntriesWriter.create(new File(to, "entries.index"), new LogCacheFile(new File(to, "entries.data")),
          new MergeInfoCacheFile(new File(to, "entries.mergeinfo")), loggerFactory, lock);

      try {
        entryFile.open(false, true);
        try {
          mergeinfoFile.open(false, true);
          try {
            List l = new ArrayList();
            long headRevision = getHeadRevision();

            // Entries are translated and written in batches of 100 pairs, and the remainder is
            // flushed after the loop. Empty records are skipped, so they reappear as zero records
            // when the writer pads the target index.
            for (long revision = 0; revision <= headRevision; revision++) {
              indexRaf.setPosition(revision * 24);
              if (indexRaf.readLong() == 0) {
                continue;
              }

              long offset = indexRaf.readLong(),
                  miOffset = indexRaf.readLong();

              CachedLogEntry entry = translateEntry(entryFile.getEntry(offset), pathMapper);
              MergeInfoData miData = miOffset != -1 ? translateMergeinfo(mergeinfoFile.read(miOffset), pathMapper) : null;

              l.add(new RevisionPair2(entry, miData));
              if (l.size() == 100) {
                writer.writeRevisions(l);
                l.clear();
              }

              if (progressMonitor != null) {
                progressMonitor.update(revision, (double) revision / headRevision, activity);
              }
            }

            writer.writeRevisions(l);
          } finally {
            mergeinfoFile.close();
          }
        } finally {
          entryFile.close();
        }
      } finally {
        indexRaf.close();
      }
    }
  }

  private boolean validateLength() throws IOException {
    // Example: a 100-byte index holds 4 whole records, so cropTo(4) drops the partial tail and any
    // trailing empty records.
    if (indexFile.length() % 24 != 0) {
      logger.warn("Inconsistent log storage at " + directory + ";going to crop latest bad revision.");
      cropTo(indexFile.length() / 24);

      return false;
    } else {
      return true;
    }
  }

  private BufferedRandomFile openIndex(boolean readAheadCache) throws IOException {
    if (!indexFile.isFile()) {
      return null;
    }

    validateLength();
    return new BufferedRandomFile(indexFile, false, readAheadCache);
  }

  private BufferedRandomFile openIndexReadOnly(boolean validate) throws IOException {
    if (!indexFile.isFile()) {
      return null;
    }

    if (validate) {
      validateLength();
    }

    return new BufferedRandomFile(indexFile, true, true);
  }

  private static long replayRange(File indexFile,
                                  LogCacheFile entryFile,
                                  MergeInfoCacheFile mergeinfoFile,
                                  long start,
                                  long end,
                                  LogFilter filter,
                                  ProgressListener progressMonitor,
                                  Logger2 logger,
                                  Activity activity) throws IOException {
    if (logger != null && logger.isDebugEnabled()) {
      logger.debug("Reading revisions from " + start + " to " + end);
    }

    // Chunks span 1000 revisions with inclusive bounds: start 0 and end 2500 read 0–999, 1000–1999
    // and 2000–2500. Returns the revision at which the filter finished, or end once the range is
    // exhausted.
    boolean forward = start < end;
    long firstRevision = start,
        nextRevision;

    while (forward ? firstRevision <= end : firstRevision >= end) {
      nextRevision = forward ? Math.min(end, firstRevision + 999) : Math.max(end, firstRevision - 999);

      Iterator i = readRevisions(indexFile, entryFile, mergeinfoFile, firstRevision, nextRevision, logger).iterator();
      while (i.hasNext()) {
        RevisionEntry2 revEntry = (RevisionEntry2) i.next();
        long revision = revEntry.getEntry().getRevision();

        if (progressMonitor != null) {
          // Progress is the distance covered from start as a fraction of the whole range.
          progressMonitor.update(revision, (double) Math.abs(start - revision) / Math.abs(start - end), activity);
        }

        filter.accept(revEntry.getEntry(), revEntry.getMergeinfo());
        if (filter.isFinished()) {
          if (logger != null && logger.isDebugEnabled()) {
            logger.debug(" Reading stopped");
          }

          return revision;
        }
      }

      firstRevision = forward ? nextRevision + 1 : nextRevision - 1;
    }

    return end;
  }

  private static List readRevisions(File indexFile,
                                    LogCacheFile entryFile,
                                    MergeInfoCacheFile mergeinfoFile,
                                    long firstRevision,
                                    long lastRevision,
                                    Logger2 logger)
      throws IOException {
    // The lock is held per chunk, so writes can run between chunks of one replay. The read
    // direction is passed as the last flag when each file is opened.
    boolean readForward = firstRevision < lastRevision;

    synchronized (lock) {
      BufferedRandomFile indexRaf = new BufferedRandomFile(indexFile, false, readForward);
      try {
        entryFile.open(false, readForward);
        try {
          if (mergeinfoFile != null) {
            mergeinfoFile.open(false, readForward);
          }
          try {
            List revisions = new ArrayList();

            for (long revision = firstRevision; readForward ? revision <= lastRevision : revision >= lastRevision; revision += readForward ? 1 : -1) {
              indexRaf.setPosition(revision * 24);
              if (indexRaf.readLong() == 0) {
                if (logger != null && logger.isDebugEnabled()) {
                  logger.debug(" Ignoring empty revision " + revision);
                }

                continue;
              }

              long entryOffset = indexRaf.readLong(),
                  mergeinfoOffset = indexRaf.readLong();

              CachedLogEntry entry = entryFile.getEntry(entryOffset);
              // The entry at the recorded offset must carry the same revision; otherwise index and
              // data file disagree and a BugException is raised.
              if (entry.getRevision() != revision) {
                throw new BugException(entry.getRevision() + " " + revision);
              }

              // Mergeinfo is read only when the record has an offset and a mergeinfo file was
              // supplied.
              MergeInfoData mergeinfo = mergeinfoOffset != -1 && mergeinfoFile != null ? mergeinfoFile.read(mergeinfoOffset) : null;

              revisions.add(new RevisionEntry2(entry, mergeinfo));
            }

            return revisions;
          } finally {
            if (mergeinfoFile != null) {
              mergeinfoFile.close();
            }
          }
        } finally {
          entryFile.close();
        }
      } finally {
        indexRaf.close();
      }
    }
  }

  /**
   * Maps the common parent and rewrites each changed path and copy source relative to it. For
   * example, a mapped parent "/a" gives prefix "/a/", so "/a/b/c" becomes "b/c". Each mapped path
   * must lie under that prefix. A present author or message is replaced by the fixed string
   * "author" or "message", while revision and date are kept.
   */
  private static CachedLogEntry translateEntry(CachedLogEntry entry, ExportPathMapper pathMapper) {
    List l = new ArrayList();
    String prefix;

    String p = pathMapper.map(entry.getCommonParent());
    prefix = PathUtil.withTrailingSlash(p);
    for (Iterator j = entry.getChangedPathsView().iterator(); j.hasNext(); ) {
      CachedChangedPath change = (CachedChangedPath) j.next();

      String fullPath = pathMapper.map(change.getFullPath());
      Log2.assertTrue(fullPath.startsWith(prefix));

      fullPath = fullPath.substring(prefix.length());

      String copyFromFullPath = pathMapper.map(change.getCopyFromFullPath());
      Log2.assertTrue(copyFromFullPath == null || copyFromFullPath.startsWith(prefix));

      copyFromFullPath = copyFromFullPath != null ? copyFromFullPath.substring(prefix.length()) : null;

      l.add(new CachedChangedPath(fullPath, change.getAction(), change.getNodeKind(), copyFromFullPath,
          change.getCopyFromRevision(), prefix));
    }

    String author = entry.getAuthor() != null ? "author" : null;
    Date date = entry.getDate() != null ? entry.getDate() : null;
    String message = entry.getMessage() != null ? "message" : null;

    return new CachedLogEntry(entry.getRevision(), date, author, message, p, l, false);
  }

  private static MergeInfoData translateMergeinfo(MergeInfoData data, ExportPathMapper pathMapper) {
    Map mi = translateMergeinfoMap(data.getMergeInfos(), pathMapper);
    Map ex = translateMergeinfoMap(data.getExtraMergeInfos(), pathMapper);

    return new MergeInfoData(mi, ex);
  }

  /**
   * Target and source paths both go through the mapper, and the revision range lists are carried
   * over. If two targets map to one path, the HashMap keeps only one of them.
   */
  private static Map translateMergeinfoMap(Map map, ExportPathMapper pathMapper) {
    Map result = new HashMap();

    for (Iterator i = map.keySet().iterator(); i.hasNext(); ) {
      String targetPath = (String) i.next();

      org.apache.subversion.javahl.types.Mergeinfo mergeinfo = (org.apache.subversion.javahl.types.Mergeinfo) map.get(targetPath);
      org.apache.subversion.javahl.types.Mergeinfo alteredMergeinfo = new org.apache.subversion.javahl.types.Mergeinfo();

      for (Iterator j = mergeinfo.getPaths().iterator(); j.hasNext(); ) {
        String sourcePath = (String) j.next();
        alteredMergeinfo.addRevisions(pathMapper.map(sourcePath), mergeinfo.getRevisionRangeList(sourcePath));
      }

      result.put(pathMapper.map(targetPath), alteredMergeinfo);
    }

    return result;
  }

}
