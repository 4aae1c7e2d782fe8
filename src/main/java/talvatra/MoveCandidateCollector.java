/*
 * Background operation that gathers statuses for the selected entries, splits them into missing
 * and unversioned files, and asks MoveFinder to pair them up. The resulting set of move groups
 * goes to the consumer, which handles all UI. Versioned entries contribute their own node status.
 * Unversioned entries are expanded through a status scan at infinite depth, but only when
 * includeUnversioned is set.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

public final class MoveCandidateCollector implements Operation
{
  private final Set entries;
  private final boolean includeUnversioned;
  private final MoveResultConsumer consumer;
  private final ReaderOpener encoding;
  private final boolean recursive;

  public MoveCandidateCollector(final Set entries, final boolean includeUnversioned, final MoveResultConsumer consumer, final ReaderOpener encoding, final boolean recursive)
  {
    this.entries = entries;
    this.includeUnversioned = includeUnversioned;
    this.consumer = consumer;
    this.encoding = encoding;
    this.recursive = recursive;
  }

  @SneakyThrows
  @Nullable
  @Override
  public EdtRunnable perform(final Context repository, final CommandRequest request, final CancelToken progress)
  {
    // Checked before any status work starts, so a cancel raised before scheduling stops the whole
    // detection.
    ProgressCancelledException.checkCancelled(progress, true);
    Map changes = collectItems(repository, progress);
    Set missing = NodeUtil.<NodeStatus2>filterByStatus(changes, NodeStatus2.MISSING);
    Set unversioned = NodeUtil.<NodeStatus2>filterByStatus(changes, NodeStatus2.UNVERSIONED);
    // The unversioned files become the pool of possible move targets, and the missing files become
    // the possible sources.
    Set moves = (new MoveFinder(repository, encoding)).findMoves(missing, unversioned, request, progress);
    consumer.accept(moves);
    return null;
  }

  private Map collectItems(final Context repository, final CancelToken progress)
  {
    Map changes = new HashMap();

    for (final Object entry : entries)
    {
      AbstractEntry item = (AbstractEntry)entry;
      if (item.isVersioned())
      {
        StatusEntry2 status = (StatusEntry2)item;
        // Keys are files, so a file that is reached twice keeps the status from the last put.
        changes.put(item.getFile(), status.getNodeStatus());
      }
      else if (includeUnversioned)
      {
        Map status = StatusUtils.collectStatus(item.getFile(), Depth3.INFINITY, recursive, repository, progress);
        for (final Object file : status.keySet())
        {
          // Each remote status from the scan is converted to a node status, so both branches fill
          // the map with the same kind of value.
          changes.put(file, NodeStatus2.fromItemStatus((RemoteStatus)status.get(file)));
        }
      }
    }
    return changes;
  }
}
