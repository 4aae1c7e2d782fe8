/*
 * Runs the given checkout job first. A client made from the context then checks the repository out
 * over the directory, and the whole tree is committed with a fixed message. Each step needs the
 * one before it to have finished.
 */
package talvatra;

import java.io.File;
import java.util.Collections;

/**
 * Imports a local directory in place: the repository directory is checked out into it, keeping its
 * unversioned files, which are then added and committed, so the directory ends up as a working copy
 * of the imported files.
 */
final class ImportJob implements CommandExecutor {
  private final CheckoutJob checkout;
  private final File directory;

  ImportJob(CheckoutJob checkout, File directory) {
    this.checkout = checkout;
    this.directory = directory;
  }

  @Override
  public EdtRunnable execute(Context context, ResultHandler2 outputSink, RescanListener changeListener, CommandRequest command, CancelToken progressCallback) {
    // Must come first: the forced checkout and the commit below need the directory to be versioned
    // already.
    checkout.execute(context, outputSink, changeListener, command, progressCallback);
    // The client is built from the same command and cancel token, so its output and cancellation
    // go through the same sink.
    final SvnClientAdapter client = context.createClient(outputSink.buildContext(command, progressCallback));
    // Forced, as the directory itself is versioned by now; ignored files stay out.
    client.checkout(directory, Depth3.INFINITY, true, false, false);
    // Commits everything under the directory, using ImportStrings' action name as the message.
    client.commitSetNow(Collections.singleton(directory), Depth3.INFINITY, false, false, null, null, new FixedCommitMessage(ImportStrings.getActionName()), null);
    // Returns null, so nothing is left for the event thread to run.
    return null;
  }
}
