/*
 * Writes one patch file holding the differences between the BASE and WORKING revisions of a single
 * target, to the depth chosen in the dialog. perform runs as a scheduled operation and returns a
 * PatchFileNotifier, which then shows the result message.
 */
package talvatra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.subversion.javahl.types.DiffOptions;
import org.apache.subversion.javahl.types.Revision;
import lombok.SneakyThrows;

final class PatchFileWriter implements Operation {
  final LocalRoot target;
  private final Depth3 depth;
  final File outputFile;
  private final DiffOptions diffOptions;

  public PatchFileWriter(LocalRoot target, Depth3 depth, File outputFile, DiffOptions diffOptions) {
    this.target = target;
    this.depth = depth;
    this.outputFile = outputFile;
    this.diffOptions = diffOptions;
  }

  @SneakyThrows
  @Override
  public EdtRunnable perform(Context context, CommandRequest request, CancelToken callback){
    // The check skips building the message when debug logging is off.
    if(LOG.isDebugEnabled()) {
      LOG.debug("Local patch for " + this.target + " to " + this.outputFile + " (depth=" + this.depth + ")");
    }

    // Progress notifications pass through a listener that also receives the request and the cancel
    // token.
    NotifyQueue notifyQueue = new NotifyQueue(new CancellationAwareListener(request, callback));

    try {
      FileOutputStream stream = new FileOutputStream(this.outputFile);
      Throwable failure = null;

      try {
        File file = this.target.toFile();
        // The target's own directory is passed as the file argument, and the patch text goes
        // straight into the open stream.
        context.withNotify(notifyQueue).diff(this.target, Revision.BASE, Revision.WORKING, file, stream, this.depth, null, true, false, false, false, false, false, this.diffOptions);
      } catch (Throwable e1) {
        failure = e1;
        throw e1;
      } finally {
        // This mirrors try-with-resources: after a diff failure, a close error is attached as
        // suppressed so the original failure propagates; after success, a close error is thrown
        // itself.
        if(stream != null) {
          if(failure != null) {
            try {
              stream.close();
            } catch (Throwable e1) {
              failure.addSuppressed(e1);
            }
          } else {
            stream.close();
          }
        }
      }
    } catch (IOException e) {
      // IO errors from opening or closing the file become TalvaTraException.
      throw new TalvaTraException(e);
    }
    return new PatchFileNotifier(this);
  }
}
