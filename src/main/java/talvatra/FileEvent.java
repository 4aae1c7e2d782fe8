/*
 * Records one file change with its type, creation time and a number from a global sequence, and
 * keeps the latest 5000 events in a shared history. The counter and history are guarded by the
 * class lock, which the constructor, currentSequence and the synchronized static getRecentEvents
 * all take.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class FileEvent {

  private static final LinkedList recentEvents = new LinkedList();
  private static long sequence;
  public static long currentSequence() {
    synchronized (FileEvent.class) {
      return sequence;
    }
  }

  public static synchronized List getRecentEvents() {
    return new ArrayList(recentEvents);
  }

  private final File file;
  private final ConflictMode type;
  private final long timestamp;
  private final long sequenceNumber;
  
  public FileEvent(File path, ConflictMode conflictMode) {
    this.file = path;
    this.type = conflictMode;
    this.timestamp = System.currentTimeMillis();

    synchronized (FileEvent.class) {
      this.sequenceNumber = sequence++;
      recentEvents.add(this);
      // The oldest events leave first: creating event 5000 pushes out event 0.
      while (recentEvents.size() > 5000) {
        recentEvents.removeFirst();
      }
    }
  }

  public FileEvent(File path, Depth3 depth) {
    this(path, PathScope.toMode(depth));
  }

  public String toString() {
    return "FileEvent: " + file + " (" + type + ")"; 
  }
  
  /**
   * Only the file is hashed and equals adds the type, so equal events hash alike; timestamp and
   * sequence number play no part in either.
   */
  public int hashCode() {
    return file.hashCode();
  }
  
  public boolean equals(Object o) {
    if (o == null || o.getClass() != FileEvent.class) return false;
    final FileEvent ev = (FileEvent) o;
    return ev.file.equals(this.file) && ev.type.equals(this.type);
  }

  public File getFile() {
    return file;
  }

  public ConflictMode getType() {
    return type;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public long getSequenceNumber() {
    return sequenceNumber;
  }
}
