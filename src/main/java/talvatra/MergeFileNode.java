/*
 * Keeps every merge entry that has reached one file of a merge tree and exposes the first selected
 * one as current. Nodes are only created through findOrAddFile, which places them under their
 * folder. addEntry and setSelected change the list or its selection flags and then recompute
 * current, so the status getters follow the selection.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.Named;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MergeFileNode extends PathNode implements LeafNodeApi {
  /**
   * Finds or creates the parent folders first, then the file. Without add, a missing folder or
   * file yields null.
   */
  public static MergeFileNode findOrAddFile(@NotNull FolderNode parentNode, RepositoryPath path, boolean add)
  {
    // With add false, a missing folder comes back null and the file lookup below is skipped.
    FolderNode folderNode = FolderNode.findOrAddFolder(parentNode, path.getParent(), add);
    // Files are looked up with findLeaf, folders with findContainer.
    MergeFileNode fileNode = folderNode != null ? (MergeFileNode) TrashSupport.findLeaf(folderNode, path.getName()) : null;
    if (fileNode == null && add) {
      // Reached only with add true, after findOrAddFolder has been asked to create the folders, so
      // folderNode is expected to be non-null here.
      fileNode = new MergeFileNode(folderNode, path);
      folderNode.addFile(fileNode);
    }

    return fileNode;
  }

  /**
   * Kept sorted by MergeEntryComparator. current is the first selected entry in this order.
   */
  private final List entries = new ArrayList();
  private MergeEntry current;

  private MergeFileNode(FolderNode parent, RepositoryPath path)
  {
    super(parent, path);
  }

  @Override
  public String toString()
  {
    return super.toString() + " (current=" + current + ", possible: " + entries + ")";
  }

  public boolean hasCurrent()
  {
    return current != null;
  }

  /**
   * Each of these getters returns null while no entry is selected.
   */
  public MergeFiles getFiles() {
      return current != null ? current.getFiles() : null;
  }

  public MergeItemStatus getStatus() {
      return current != null ? current.getStatus() : null;
  }

  public ContentState2 getContentState() {
      return current != null ? current.getContentState() : null;
  }

  public ContentState2 getPropertyState() {
      return current != null ? current.getPropertyState() : null;
  }

  public RevisionedPath getMergeInfo() {
      return current != null ? current.getMergeInfo() : null;
  }

  /**
   * Replaces any entry with the same merge key, then re-sorts and recomputes current. Keys match
   * by identity, not by equals.
   */
  public void addEntry(@NotNull MergeEntry mergeEntry)
  {
    Iterator iterator = entries.iterator();
    while (iterator.hasNext()) {
      MergeEntry oldMergeEntry = (MergeEntry) iterator.next();
      if (oldMergeEntry.getMergeKey() == mergeEntry.getMergeKey()) {
        iterator.remove();
        if (current == oldMergeEntry) {
          current = mergeEntry;
        }
      }
    }

    // The new entry is appended and the list re-sorted, so its place depends only on the
    // comparator. A new key just joins the list; a repeated key replaces its old entry.
    entries.add(mergeEntry);
    Collections.sort(entries, new MergeEntryComparator(this));

    // Needed because the new entry's selection may differ from the one it replaced, and sorting
    // can move another selected entry to the front.
    updateCurrent();
  }

  /**
   * Keys match by identity, so a null key affects only entries whose key is null.
   */
  public void setSelected(@Nullable Named mergeKey, boolean selected) {
    for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
      MergeEntry mergeEntry = (MergeEntry) iterator.next();
      if (mergeEntry.getMergeKey() == mergeKey) {
        mergeEntry.setSelected(selected);
      }
    }

    // For example, with sorted [B unselected, A selected], current is A; selecting B's key makes
    // current B.
    updateCurrent();
  }

  /**
   * Picks the first selected entry in sorted order, or null if none is selected.
   */
  private void updateCurrent() {
    // Cleared first, so with an empty list or nothing selected, current stays null and the getters
    // return null.
    current = null;

    for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
      MergeEntry entry = (MergeEntry) iterator.next();
      if (entry.isSelected()) {
        current = entry;
        break;
      }
    }
  }
}
