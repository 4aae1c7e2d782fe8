/*
 * Maps spool revisions to offsets in the entries and mergeinfo files. It keeps lastRevision both
 * in memory and in the header, plus the lowest revision written per kind so that slots are filled
 * in descending order. setLastRevision or recover must set lastRevision before any get or put.
 * Each access needs the stream opened through FileStore.
 */
package talvatra;

import java.io.File;
import java.io.IOException;

/**
 * Describes a list of offsets in the respective spool files.
 * There is one mapping for changed paths offset and one mapping for mergeinfo offset.
 * <p/>
 * Layout: the last revision as a long, followed by one 16 byte slot (changed paths offset,
 * mergeinfo offset) per revision, from the last revision downwards.
 */
class SpoolIndex extends FileStore {
  private long lastRevision = -1L;
  /**
   * Lowest revision given a change offset so far; -1 until one is written, and reset by recover.
   */
  private long lowestChangeRevision = -1L;
  private long lowestMergeinfoRevision = -1L;

  public SpoolIndex(File file) {
    super(file);
  }

  public long getFirstRevision() throws IOException {
    long length = getStream().getLength();
    if (length <= 8L) {
      return -1;
    }

    // Example: lastRevision 100 and a 56-byte file hold three slots, so the first revision is 98.
    return lastRevision - ((length - 8L) / 16L) + 1;
  }

  public long getLastRevision() {
    return lastRevision;
  }

  public void setLastRevision(long revision) {
    BufferedRandomFile raf = getStream();
    raf.setPosition(0L);
    raf.writeLong(revision);
    this.lastRevision = revision;
  }

  public boolean isEmpty() throws IOException {
    if (getStream() != null) {
      return getStream().getLength() <= 8L;
    } else {
      open(false, true);
      try {
        return getStream().getLength() <= 8L;
      } finally {
        close();
      }
    }
  }

  public long recover() throws IOException {
    open(true, true);
    BufferedRandomFile raf = getStream();

    long length = raf.getLength();
    // Less than the header plus one full slot leaves nothing to recover, so the file is emptied.
    if (raf.getLength() < 24L) {
      truncate(0);
      return -1;
    }

    // A trailing partial slot is cut off; for example, a length of 50 is truncated to 40.
    if ((length - 8L) % 16 != 0) {
      truncate(8 + (((length - 8L)) / 16L) * 16L);
    }

    raf.setPosition(0L);
    lastRevision = raf.readLong();

    long rev = getFirstRevision();
    lowestChangeRevision = lowestMergeinfoRevision = -1;
    // Scans upward from the first revision and stops at the first revision by which both a change
    // offset and a mergeinfo offset have been seen. truncate2(rev - 1) then drops the slots below
    // it, keeping rev and everything above.
    for (; rev <= lastRevision; rev++) {
      if (getChangeOffset(rev) != -1) {
        lowestChangeRevision = rev;
      }

      if (getMergeinfoOffset(rev) != -1) {
        lowestMergeinfoRevision = rev;
      }

      if (lowestChangeRevision != -1 && lowestMergeinfoRevision != -1) {
        break;
      }
    }

    // No usable revision found: discard the whole index
    if (rev > lastRevision) {
      truncate(0);
      rev = -1;
    } else {
      truncate2(rev - 1);
    }

    return lowestChangeRevision = lowestMergeinfoRevision = rev;
  }

  public long getChangeOffset(long revision) {
    Log2.assertTrue(lastRevision != -1);
    Log2.assertTrue(revision <= lastRevision);

    BufferedRandomFile raf = getStream();
    // Example: lastRevision 100 and revision 98 read the slot at 8 + 2 * 16 = 40, and the
    // mergeinfo offset follows at 48.
    raf.setPosition(8 + (lastRevision - revision) * 16L);
    return raf.readLong();
  }

  public void putChange(long revision, long offset) throws IOException {
    Log2.assertTrue(lastRevision != -1);
    // Changes must arrive in strictly descending revision order.
    Log2.assertTrue(lowestChangeRevision == -1 || revision < lowestChangeRevision, lowestChangeRevision + " " + revision + " " + lastRevision);

    long position = allocateSlots(revision);
    BufferedRandomFile raf = getStream();
    raf.setPosition(position);
    raf.writeLong(offset);

    lowestChangeRevision = revision;
  }

  public long getMergeinfoOffset(long revision) {
    Log2.assertTrue(lastRevision != -1);
    Log2.assertTrue(revision <= lastRevision);

    BufferedRandomFile raf = getStream();
    raf.setPosition(8 + (lastRevision - revision) * 16L + 8L);
    return raf.readLong();
  }

  public void putMergeinfo(long revision, long offset) throws IOException {
    Log2.assertTrue(lastRevision != -1);
    Log2.assertTrue(lowestMergeinfoRevision == -1 || revision < lowestMergeinfoRevision, lowestMergeinfoRevision + " " + revision + " " + lastRevision);

    long position = allocateSlots(revision);
    BufferedRandomFile raf = getStream();
    raf.setPosition(position + 8L);
    raf.writeLong(offset);

    lowestMergeinfoRevision = revision;
  }

  public void truncate2(long revision) throws IOException {
    Log2.assertTrue(revision <= lastRevision);

    // Keeps only the slots of revisions above the given one.
    long offset = 8 + (lastRevision - revision) * 16L;
    Log2.assertTrue(offset <= getStream().getLength());
    truncate(offset);
  }

  /**
   * Extends the file with slots holding -1 for both offsets up to and including the target slot,
   * so skipped revisions read as having neither entry nor mergeinfo. Existing slots are left
   * untouched, and the target slot's position is returned.
   */
  private long allocateSlots(long revision) throws IOException {
    BufferedRandomFile raf = getStream();

    long position = 8 + 16 * (lastRevision - revision);
    long length = raf.getLength();

    Log2.assertTrue((length - 8) % 8 == 0);
    raf.setPosition(length);

    while (length < position + 16) {
      raf.writeLong(-1L);
      raf.writeLong(-1L);
      length += 16;
    }
    return position;
  }
}
