/*
 * Reverts a fixed list of entries through the Subversion client at a given depth. It first
 * collects statuses with StatusCollector4, whose callbacks record into a CaseSensitiveRenamer. It
 * then restores each collected target with restorePristine, swaps that file in the revert list,
 * and reverts the whole set in one revertAll call.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RevertCommand implements CommandExecutor {
  /**
   * RevertActionPlugin.getState and RevertJobFactory.isApplicable both read these sets to decide
   * whether revert is offered.
   */
  public static final Set ignoredKinds = NodeStatus2.plus(NodeStatus2.FLAGGED_KINDS, NodeStatus2.ADDED_WITH_MERGE);
  public static final Set ignoredStatuses = ChangeType.FLAGGED_KINDS;
  private final NodeFactory context;
  private final List entries;
  private final Depth3 depth;
  private final boolean recursive;

  public static StatusChangeRecorder getRevertTitle() {
    return StatusChangeRecorder.ofTitle("Revert");
  }

  public RevertCommand(Collection entries, Depth3 depth, @NotNull NodeFactory context, boolean recursive) {
    this.context = context;
    // The entries are copied, so later changes to the caller's collection do not affect this
    // command.
    this.entries = new ArrayList(entries);
    this.depth = depth;
    this.recursive = recursive;
  }

  @Override
  public EdtRunnable execute(Context repository, ResultHandler2 handler, RescanListener listener, CommandRequest request, CancelToken progress) {
    request.setText(DialogMessages.withEllipsis("Reverting entries"));

    new ElapsedTimer();

    List status = collectStatuses(repository, progress);

    // Sorted by path, so restores run in a fixed LocalRootComparator order.
    Collections.sort(status, LocalRootComparator.INSTANCE);

    List toProcess = PathUtils.toFiles(entries);

    if (!status.isEmpty()) {
      LOG.info("Undoing case change for " + status);
      // Each restored target replaces its own file in toProcess. remove drops only the first equal
      // file and does nothing if the file is absent, while the renamed file is always added. For
      // example, [A, B] with B restored to B2 becomes [A, B2].
      for (LocalRoot target : (List<LocalRoot>) status) {
        File renamed = CaseSensitiveRenamer.restorePristine(target, repository);
        toProcess.remove(target.toFile());
        toProcess.add(renamed);
      }
    }

    LOG.info("Reverting " + toProcess + " (depth=" + depth + ")");

    SvnClientAdapter subversion = repository.create(handler.resolveSession(request, progress));
    // The HashSet drops duplicate files before the revert.
    subversion.revertAll(new HashSet(toProcess), depth, null);

    handler.reportMessage("Finished");
    return null;
  }

  private List collectStatuses(Context repository, CancelToken progress) {
    RevertStatusCallbackFactory factory = new RevertStatusCallbackFactory(this, progress);
    StatusCollector4 callback = new StatusCollector4(repository, context, entries, depth);
    List aList = callback.collect(factory, recursive);
    return aList;
  }
}
