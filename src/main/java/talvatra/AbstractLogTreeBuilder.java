/*
 * Rebuilds a tree of LogEntry3 objects from a flat, ordered stream of log entries and passes only
 * finished top-level entries to the subclass's onEntry. An entry with children is pushed on
 * parentStack. Each following entry becomes a child of the stack top, and an end marker pops the
 * parent. The handler keeps state between calls, so entries must arrive in stream order.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractLogTreeBuilder implements LogEntryHandler {

  public AbstractLogTreeBuilder(RepoUrl root) {
    this.root = root;
  }

  protected abstract void onEntry(LogEntry3 entry);

  @Override
  public final void handle(LogEntry entry) {
    if (LOG.isDebugEnabled()) logDetails(entry);
    LogEntry3 result;
    // An entry with revision -1 and no date is an end-of-sub-tree marker, not a commit; a marker
    // that arrives when the stack is empty is dropped.
    if (entry.getRevision() == -1 && entry.getDate() == null) {
      // End of a sub-tree
      if (parentStack.isEmpty()) return;
      result = (LogEntry3) parentStack.pop();
    } else {
      // Normal entry
      if (!entry.hasChildren()) {
        // Leaf entries are cached by revision, so a revision that appears twice as a leaf reuses
        // the same LogEntry3 object.
        Long key = new Long(entry.getRevision());
        result = (LogEntry3) entriesByRevision.get(key);
        if (result == null) {
          result = new LogEntry3(entry, root);
          entriesByRevision.put(new Long(result.getRevision()), result);
        }
      } else {
        result = new LogEntry3(entry, root);
      }
      LogEntry3 parentEntry = !parentStack.isEmpty() ? (LogEntry3) parentStack.peek() : null;
      if (parentEntry != null) {
        parentEntry.addChild(result);
      }
      if (entry.hasChildren()) {
        parentStack.push(result);
      }
    }
    // only top-level entries are reported
    if (!parentStack.isEmpty()) return;
    // Reached only when the stack is empty, so a parent is reported only after its end marker pops
    // it, with all its children already attached.
    onEntry(result);
  }

  private void logDetails(LogEntry entry) {
    LOG.debug(entry.getRevision() + " " + entry.getDate() + " " + entry.getAuthor()
        + " " + entry.hasChildren());
    List changedPaths = new ArrayList(entry.getChangedPaths());
    Collections.sort(changedPaths, PathEntryComparator.INSTANCE);
    for (Iterator iter = changedPaths.iterator(); iter.hasNext();) {
      PathEntry pathEntry = (PathEntry) iter.next();
      LOG.debug("    "
          + pathEntry.getAction() + " "
          + pathEntry.getPath() + " "
          + pathEntry.getCopyFromPath() + " "
          + pathEntry.getCopyFromRevision());
    }
  }

  private final ObjectStack parentStack = new ObjectStack();
  private final RepoUrl root;
  private final Map entriesByRevision = new HashMap(); //of Long revision->LogEntry3

  private static final Logger2 LOG = Loggers.getLogger("talvatra.log.entry");
}
