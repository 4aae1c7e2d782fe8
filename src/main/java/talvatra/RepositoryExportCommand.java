/*
 * Exports the target URL of a revision pair into a local directory through an SVN client created
 * for this run. execute picks the destination, reports indeterminate progress, checks for
 * cancellation, runs the export and posts the exported revision. runWithProgress submits the
 * command to a file selection's repository tree wrapped in a refreshing command, while runOn hands
 * it to a session. Both label the run Export.
 */
package talvatra;

import java.io.File;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

/**
 * Exports a repository URL to a local directory without creating a working copy.
 */
public final class RepositoryExportCommand implements CommandExecutor {
  private final RevisionPair source;
  /**
   * Passed unchanged to toRevision in execute.
   */
  private final Long revision;
  private final File target;
  private final EolStyle eolStyle;
  private final Depth3 depth;
  private final boolean force;

  public RepositoryExportCommand(@NotNull final RevisionPair source, final Long revision, @NotNull final File target,
                          final Depth3 depth, @NotNull final EolStyle eolStyle, final boolean force) {
    this.source = source;
    this.target = target;
    this.eolStyle = eolStyle;
    this.revision = revision;
    this.depth = depth;
    this.force = force;
  }

  /**
   * Lombok's SneakyThrows lets checked exceptions from the client leave execute without a throws
   * clause.
   */
  @SneakyThrows
  @Override
  public EdtRunnable execute(final Context context, final ResultHandler2 progress,
                             final RescanListener listener,
                             final CommandRequest state, final CancelToken callback) {
    File localFile;
    // For a changed pair the export goes into a subdirectory named after the resolved base, e.g.
    // target/trunk.
    if (!source.isChanged()) {
      localFile = target;
    } else {
      localFile = new File(target, source.getTarget().getPathRelativeTo(source.getBase()).getName());
    }
    RepoUrl url = source.getTarget();

    state.setText(CheckoutStrings.exportingMessage(PathFormatter.DEFAULT.format(url)));
    // A 0..0 range leaves the progress indeterminate, since the export size is unknown.
    state.setRange(0L, 0L);

    // Joins the progress state and the cancel token into one listener, which goes into the
    // client's notifier beside the progress handler.
    CancellationAwareListener cancelListener = new CancellationAwareListener(state, callback);

    // Bails out before creating a client if the user already cancelled.
    ProgressCancelledException.check(callback, true);

    new ElapsedTimer();

    SvnClientAdapter client = context.createClient(new CompositeNotifier(
            progress.createHandler(state, callback),
            cancelListener));
    // The same revision is used as both peg and operative revision in export.
    Revision rev = SvnClientAdapter.toRevision(revision);

    LOG.debug("Export '" + source + "' (" + revision + ") to " + localFile + " (force=" + force + ";eolStyle=" + eolStyle + ")");

    // force lets the export overwrite existing files; externals are not skipped.
    long exported = client.updateFile(url, localFile, rev, rev, force, false, depth, eolStyle.getSvnKeyword());

    progress.setMessage("Exported revision " + exported);

    // Returns null because there is nothing left to run on the EDT after the export.
    return null;
  }

  public void runWithProgress(final File file, final ActionContext context) {
    SvnContext svn = new FileSelection(file, context);
    svn.getRepositoryTree().submit(RefreshingCommand.create(svn, this, createDescription()));
  }

  public void runOn(final CommandSession2 n) {
    n.execute(this, createDescription());
  }

  private RunContext createDescription() {
    // Both entry points share this description, with the same name and flag.
    return RunContext.create("Export", true);
  }
}
