/*
 * Command that locks a set of working-copy paths. execute expands directories into the managed
 * files under them and can update those files to HEAD first. It then calls setLogMessage on them
 * with the comment and the stealLocks flag, while a LockNotifier records failed_lock
 * notifications. With no failures it returns null. Otherwise it schedules a rescan, reports each
 * failed path in sorted order and returns a LockFailedTask.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;
import org.apache.subversion.javahl.types.NodeKind;
import org.apache.subversion.javahl.types.Revision;

public final class LockAction implements CommandExecutor {
  public static final Set ALL_LOCK_FLAGS = new HashSet(NodeStatus2.UNSCHEDULED_KINDS);

  public static final Set EMPTY_SET = new HashSet();
  private final List paths;
  private final String comment;
  private final boolean stealLocks;
  private final boolean updateToHead;
  private final ActionContext context;
  private final NodeFactory clientFactory;

  public LockAction(List paths, String comment, boolean stealLocks, boolean updateToHead, ActionContext context, NodeFactory clientFactory)
  {
    this.paths = paths;
    this.comment = comment;
    this.stealLocks = stealLocks;
    this.updateToHead = updateToHead;
    this.context = context;
    this.clientFactory = clientFactory;
  }

  @Override
  @SneakyThrows
  public EdtRunnable execute(Context ctx, ResultHandler2 actionSink, RescanListener changeListener, CommandRequest state, CancelToken token)
  {
    LOG.info("Locking " + this.paths + " (stealLocks=" + this.stealLocks + ";updateToHead=" + this.updateToHead + ")");

    // The sink's handler is wrapped in the notifier, so progress still reaches it while failures
    // are collected.
    ClientNotifyListener target = actionSink.createHandler(state, token);
    LockNotifier lockNotifier = new LockNotifier(this.clientFactory, target);
    SvnClientAdapter client = ctx.createClient(lockNotifier);

    // A directory, as the command server hands it on, stands for the versioned files below it.
    final List files = new ArrayList();
    for (final LocalRoot path : (List<LocalRoot>) this.paths) {
      if (!path.getFile().isDirectory()) {
        files.add(path);
        continue;
      }
      // A recursive status walk adds each managed file as a LocalRoot relative to the directory.
      // Directories and unmanaged entries are skipped.
      client.status(path, Depth3.INFINITY, false, true, false, true, null, (file, status) -> {
        if (status.isManaged() && status.getNodeKind() == NodeKind.file) {
          files.add(LocalRoot.create(path, RepositoryPaths.relativize(path.getFile(), new File(file))));
        }
      });
    }

    if (this.updateToHead) {
      // Depth EMPTY updates only the listed files themselves.
      client.updateRoots(SvnClientAdapter.copyToLinkedSet(files), Revision.HEAD, Depth3.EMPTY, true, false, false, false);
    }

    client.setLogMessage(SvnClientAdapter.copyToLinkedSet(files), this.comment, this.stealLocks);

    // The notifier filled this map during the client calls above, keyed by path and holding the
    // error text.
    Map failures = lockNotifier.getLockFailures();
    if (failures.isEmpty()) {
      return null;
    }

    // Does nothing if the context or its change event is null.
    refreshWorkingCopy(this.context);

    // Sorting gives the failure reports a stable order by path.
    for (LocalRoot entry : (List<LocalRoot>) CollectionUtils.sortedCopy(failures.keySet(), LocalRootComparator.INSTANCE)) {
      actionSink.reportItem(ChangeAction3.FAILED, new ChangeTarget(entry, false), (String)failures.get(entry), ChangeScope.ERROR);
    }

    return new LockFailedTask(this);
  }

  private static void refreshWorkingCopy(ActionContext ctx) {
    if (ctx == null) {
      return;
    }

    ProjectState changeEvent = ctx.getChangeEvent();
    if (changeEvent == null) {
      return;
    }

    SimpleOperationCommand.schedule(ctx, new LockScanner(changeEvent, Log2.requireNonNull(changeEvent.getPath()).getIds(), null));
  }
}
