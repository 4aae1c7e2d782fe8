/*
 * Asks the user to confirm merging one revision into a working copy and, as a CommandExecutor,
 * runs that merge through an SvnClientAdapter. confirmMerge only builds and shows a
 * TimedConfirmDialog; the work is left to the MergeRevisionConfirm handed to the dialog. execute
 * turns the CopyFrom's revision number into a one-element revision range and passes it, with the
 * CopyFrom's target and the local root, to the adapter's diff call at infinite depth.
 */
package talvatra;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.apache.subversion.javahl.types.RevisionRange;

/**
 * Merges the changes of a single revision into a working copy.
 */
public final class MergeRevisionCommand implements CommandExecutor {
  /**
   * The merge runs only if the user confirms the dialog.
   */
  public static void confirmMerge(final LocalRoot target, final CopyFrom revision, final CommandRunner2 callback, final DialogDisplayer dialogs) {
    // The dialog names the target by its File form, not by the LocalRoot.
    final File destination = target.toFile();
    final TimedConfirmDialog timedConfirmDialog = new TimedConfirmDialog(
        "Merge Revision",
        "Do you want to merge revision " + revision.getRevision() + " to " + destination + "?",
        "This will merge the revision to your current working copy state.",
        "Merge",
        false,
        null,
        dialogs
    );
    // The confirm object carries the target, revision and callback, so it has all it needs once
    // the dialog is accepted.
    timedConfirmDialog.show(new MergeRevisionConfirm(target, revision, callback));
  }

  private final LocalRoot target;
  private final CopyFrom revision;

  public MergeRevisionCommand(final LocalRoot t, final CopyFrom rr) {
    target = t;
    revision = rr;
  }

  @Override
  public EdtRunnable execute(final Context client, final ResultHandler2 eventSink, final RescanListener bestTarget2, final CommandRequest cr, final CancelToken cb) {
    // The same revision number is passed to the diff call again as a separate Revision, apart from
    // the range.
    final Revision start = Revision.getInstance(revision.getRevision());
    // The range previous..revision selects exactly that revision's changes. For example, revision
    // 120 gives 119 to 120.
    final Revision previous = Revision.getInstance(revision.getRevision() - 1);
    final Revision revision = Revision.getInstance(this.revision.getRevision());

    // A one-element list, so the call covers exactly one range.
    final List range = Collections.singletonList(new RevisionRange(previous, revision));

    // Here this.revision is the CopyFrom, and revision is the local end revision.
    LOG.info("Merge " + this.revision + " from " + previous + " to " + revision + " at " + target);

    // Notifications go through a MergeNotifyFilter wrapped around the session resolved for this
    // request and cancel token.
    final SvnClientAdapter sle = client.create(new MergeNotifyFilter(eventSink.resolveSession(cr, cb)));
    sle.diff(
        this.revision.getTarget(),
        start,
        range,
        target,
        false,
        Depth3.INFINITY,
        false,
        false,
        false,
        false,
        null
    );

    // No EdtRunnable is returned, so nothing is queued for the EDT after the call.
    return null;
  }
}
