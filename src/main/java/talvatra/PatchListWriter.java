/*
 * Writes one patch file covering a list of local entries. Each entry is diffed from BASE to
 * WORKING into the same stream, so the output holds one section per entry in list order.
 * ProgressIterator reports progress per entry, and on success perform returns a PatchListNotifier
 * for the message.
 */
package talvatra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.subversion.javahl.types.DiffOptions;
import org.apache.subversion.javahl.types.Revision;
import lombok.SneakyThrows;

final class PatchListWriter implements Operation {
  private final LocalRoot target;
  final File outputFile;
  private final DiffOptions diffOptions;
  /**
   * A raw list whose elements perform treats as LocalRoot; its size is the file count that
   * PatchListNotifier shows.
   */
  final List targets;

  public PatchListWriter(List targets, File outputFile, DiffOptions diffOptions, LocalRoot target) {
    this.targets = targets;
    this.target = target;
    this.outputFile = outputFile;
    this.diffOptions = diffOptions;
  }

  @SneakyThrows
  @Override
  public EdtRunnable perform(Context context, CommandRequest request, CancelToken callback){

    try {
      NotifyQueue notifyQueue = new NotifyQueue(new CancellationAwareListener(request, callback));
      OutputStream stream = new FileOutputStream(this.outputFile);
      Throwable failure = null;

      try {
        // With no root, null is passed as the file argument of every diff call.
        File file = this.target != null ? this.target.toFile() : null;
        // The iterator fills the {0} in the message for each entry.
        ProgressIterator iterator = new ProgressIterator(targets, request, "Creating patch for {0}");

        // All targets are appended to the same patch file
        while(iterator.hasNext()) {
          LocalRoot root = iterator.nextWithProgress();
          assert root != null;
          LOG.debug("Local patch for " + root + " to " + outputFile);
          // Depth3.EMPTY limits each diff to the entry itself, since the list already names every
          // path to include.
          context.withNotify(notifyQueue).diff(root, Revision.BASE, Revision.WORKING, file, stream, Depth3.EMPTY, null, true, false, false, false, false, false, this.diffOptions);
        }
      } catch (Throwable e1) {
        failure = e1;
        throw e1;
      } finally {
        // Same close handling as PatchFileWriter: a close failure after an earlier error is added
        // as suppressed, so the first error is the one reported.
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
      // Any IOException, including one from opening the output file, becomes a TalvaTraException.
      throw new TalvaTraException(e);
    }
    return new PatchListNotifier(this);
  }
}
