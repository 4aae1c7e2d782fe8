/*
 * Persistent monotonic counter kept in two files, sequence.1 and sequence.2, inside a directory.
 * Opening reads both files and resumes from the larger value. next advances only the in-memory
 * count, and flush writes it to both files, so numbers handed out after the last flush are not on
 * disk.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class SequenceGenerator {
  public static SequenceGenerator open(File dir) throws IOException {
    return new SequenceGenerator(dir);
  }

  private final RandomAccessFile file1;
  private final RandomAccessFile file2;
  private long current;

  private SequenceGenerator(File dir) throws IOException {
    this.file1 = new RandomAccessFile(new File(dir, "sequence.1"), "rw");
    this.file2 = new RandomAccessFile(new File(dir, "sequence.2"), "rw");
    // A file shorter than eight bytes, such as a new empty one, counts as 0, so stored values 7
    // and 9 resume at 9.
    this.current = Math.max(readValue(file1), readValue(file2));
  }

  @Override
  public String toString() {
    return String.valueOf(current);
  }

  /**
   * With current at 5 this returns 6, and the new value persists only after a later flush.
   */
  public synchronized SequenceNumber next() {
    current++;
    return SequenceNumber.of(current);
  }

  public synchronized void flush() {
    writeValue(file1, current);
    writeValue(file2, current);
  }

  public synchronized boolean isBehind(SequenceNumber seq) {
    // True when the counter has reached or passed seq; a counter still at 0 has reached ZERO.
    return !SequenceNumber.isBefore(current > 0 ? SequenceNumber.of(current) : SequenceNumber.ZERO, seq);
  }

  private static long readValue(RandomAccessFile file) throws IOException {
    return file.length() < 8L ? 0 : file.readLong();
  }

  private static void writeValue(RandomAccessFile file, long value) {
    try {
      file.seek(0L);
      file.writeLong(value);
      // force(false) syncs the content without requiring metadata, and it finishes before the
      // second copy is touched.
      file.getChannel().force(false);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Rethrows checked exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
