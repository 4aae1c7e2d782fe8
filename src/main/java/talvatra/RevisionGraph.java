/*
 * Maps path revisions to merge info and, when given a file, mirrors the whole map to it in a
 * binary format. A null value is a real entry meaning the revision has no merge info. getData
 * returns null both for such an entry and for an unknown revision, and hasNullEntry tells the two
 * apart. The constructor loads an existing file, each setData rewrites it, and I/O errors are only
 * logged.
 */
package talvatra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.types.Mergeinfo;
import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;

public class RevisionGraph implements RevisionInfoProvider {
  private static final Logger2 log = Loggers.getLogger("talvatra.revisiongraph");
  private final Map entries;
  private final File file;

  public RevisionGraph(File graphFile) {
    this.file = graphFile;
    this.entries = new HashMap();
    load(this.file, this.entries);
  }

  @Override
  public synchronized MergeInfoHolder getData(RevisionedPath revision) {
    return (MergeInfoHolder) this.entries.get(revision);
  }

  public synchronized boolean hasNullEntry(RevisionedPath revision) {
    if (revision == null) {
      throw new IllegalArgumentException("Argument "+"0"+" for @NotNull parameter must not be null");
    }
    return (this.entries.containsKey(revision)) && (this.entries.get(revision) == null);
  }

  public synchronized void setData(RevisionedPath revision, MergeInfoHolder holder) {
    if (revision == null) {
      throw new IllegalArgumentException("Argument "+"0"+" for @NotNull parameter must not be null");
    }
    this.entries.put(revision, holder);

    // The whole map is written on every call. If the parent directory is missing, the write is
    // skipped and only the in-memory entry changes.
    if ((this.file != null) && (this.file.getParentFile().isDirectory()))
      save(this.file, this.entries);
  }

  public synchronized void clear() {
    // A graph whose file already exists keeps its entries; only graphs without a file, or whose
    // file has not been written yet, are emptied.
    if ((this.file != null) && (this.file.isFile())) {
      return;
    }
    this.entries.clear();
  }

  public synchronized boolean hasEntries() {
    return this.entries.size() > 0;
  }

  /**
   * Returns a read-only view of the live key set, so later setData calls show through it.
   */
  public synchronized Set getKeys() {
    return Collections.unmodifiableSet(this.entries.keySet());
  }

  private void save(File target, Map revisionMap) {
    try {
      DataOutputStream os = new DataOutputStream(new FileOutputStream(target));
      // Sorting keys and paths makes the order of entries in the file independent of hash
      // iteration order.
      List revisions = new ArrayList(revisionMap.keySet());
      Collections.sort(revisions, PathRevisionOrder.COMPARATOR);
      // Layout: the entry count, then for each entry the path string, the revision number and the
      // path count, with -1 marking a null holder. Each path is followed by its range count and
      // then the from, to and inheritable values of each range.
      os.writeInt(revisions.size());
      for (Object revision1 : revisions) {
        RevisionedPath revision = (RevisionedPath) revision1;
        os.writeUTF(revision.getPath().asString());
        os.writeLong(revision.getRevision());

        MergeInfoHolder item = (MergeInfoHolder) revisionMap.get(revision);
        if (item == null) {
          os.writeInt(-1);
        }
        else
        {
          List paths = new ArrayList(item.getPaths());
          Collections.sort(paths);
          os.writeInt(paths.size());
          for (Object path : paths) {
            String curPath = (String) path;
            os.writeUTF(curPath);
            List ranges = item.getRevisions(curPath);
            os.writeInt(ranges.size());
            for (Object range : ranges)
            {
              RevisionRange r = (RevisionRange) range;
              // Both bounds must be Revision.Number instances, or the cast throws
              // ClassCastException.
              os.writeLong(((org.apache.subversion.javahl.types.Revision.Number) r.getFromRevision()).getNumber());
              os.writeLong(((org.apache.subversion.javahl.types.Revision.Number) r.getToRevision()).getNumber());
              os.writeBoolean(r.isInheritable());
            }
          }
        }
      }
      os.close();
    } catch (IOException e) {
      log.error(e.getMessage(), e);
    }
  }

  private static void load(File file, Map entries) {
    if ((file == null) || (!file.isFile())) {
      return;
    }

    try
    {
      DataInputStream dis = new DataInputStream(new FileInputStream(file));

      int size = dis.readInt();
      for (int i = 0; i < size; i++) {
        String repoUrl = dis.readUTF();
        long revisionNumber = dis.readLong();
        int size2 = dis.readInt();

        RevisionedPath rev = new RevisionedPath(RepositoryPath.fromString(repoUrl), revisionNumber);

        // A count of -1 restores a null entry, matching what save writes for a null holder.
        if (size2 == -1)
        {
          entries.put(rev, null);
        }
        else
        {
          Mergeinfo mergeinfo = new Mergeinfo();
          for (int j = 0; j < size2; j++) {
            String path = dis.readUTF();
            int size3 = dis.readInt();
            for (int k = 0; k < size3; k++) {
              long from = dis.readLong();
              long to = dis.readLong();
              boolean inheritable = dis.readBoolean();
              mergeinfo.addRevisionRange(path, new RevisionRange(Revision.getInstance(from), Revision.getInstance(to), inheritable));
            }
          }

          entries.put(rev, MergeInfoHolder.of(mergeinfo));
        }
      }
      dis.close();
    } catch (IOException e) {
      // Entries read before the failure stay in the map.
      log.error(e.getMessage(), e);
    }
  }
}
