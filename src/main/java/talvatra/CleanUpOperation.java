/*
 * Clean-up executor. For each given root it checks that the directory exists, asks an SVN client
 * adapter to revert it, and marks the root infinite on the rescan listener.
 */
package talvatra;

import java.io.File;
import java.util.List;
import java.util.Set;
import lombok.SneakyThrows;

public final class CleanUpOperation implements CommandExecutor {
  /**
   * Change kinds built from ChangeType.FLAGGED_KINDS. CleanUpAction, CleanUpController and
   * CleanUpTask require targets to lie in this set before they offer clean-up.
   */
  public static final Set IGNORE_PATTERNS = ChangeType.of(ChangeType.FLAGGED_KINDS);

  private final List<LocalRoot> files;

  public CleanUpOperation(final List<LocalRoot> files) {
    this.files = files;
  }

  public static RunContext getActionInfo() {
    return RunContext.create("Clean Up");
  }

  @SneakyThrows
  @Override
  public EdtRunnable execute(final Context context, final ResultHandler2 progress,
                             final RescanListener listener,
                             final CommandRequest state,
                             final CancelToken callback) {
    LOG.debug("Clean up " + files);

    new ElapsedTimer();

    // The client reports through a handler tied to this request and its cancel token.
    SvnClientAdapter client = context.createClient(progress.createHandler(state, callback));

    for (LocalRoot root : files) {
      final File dir = root.getFile();
      if (!FileSystemUtils.exists(dir, true)) {
        // A missing directory throws at once, so later roots in the list are not processed, while
        // reverts already done on earlier roots stay done.
        throw new TalvaTraException("Can't find directory '" + dir + "'.");
      }

      client.revert(dir);

      listener.markInfinite(root);
    }

    progress.setMessage("Finished");

    // The operation hands back no follow-up EDT work.
    return null;
  }
}
