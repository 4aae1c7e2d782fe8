/*
 * Turns raw log entries into anchor trees, picks the anchor to open first, and returns an EdtTask
 * that shows the details dialog.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;
import lombok.SneakyThrows;

public final class RevisionFilterFactory implements LogRunner {
  private final LocalRoot repository;
  final boolean flatten;

  public RevisionFilterFactory(boolean flatten, LocalRoot repository) {
    this.repository = repository;
    this.flatten = flatten;
  }

  @SneakyThrows
  @Override
  @SuppressWarnings({"AnonymousInnerClass"})
  public EdtRunnable run(List entries, LogTarget selection, long revision, LogOperationContext taskExecutor, Context environment) {
    LocalRootInfo tracker = LocalRootInfo.create(repository, environment);
    final List flattenedEntries = LogTreeBuilder.buildTrees(entries, selection);
    final ObjectHolder2<LogAnchor> mainEntryHolder = new ObjectHolder2<LogAnchor>();
    // Takes the first anchor in list order whose revision is at most the requested one, so
    // revisions 9, 7, 4 and a request for 8 pick 7. If none qualifies, the holder is left unset.
    for (Iterator iterator = flattenedEntries.iterator(); iterator.hasNext();) {
      LogAnchor foundEntry = (LogAnchor) iterator.next();
      if (foundEntry.getDate().getRevision() <= revision) {
        mainEntryHolder.setValue(foundEntry);
        break;
      }
    }

    return new EdtTask(this, selection, flattenedEntries, mainEntryHolder, taskExecutor, tracker);
  }
}
