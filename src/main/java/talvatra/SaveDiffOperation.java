/*
 * Writes the diff between two repository locations and revisions into a file. perform reads the
 * comparison spec and diff options from the PatchSettings and logs the request. It then streams
 * the client's diff output into outputFile and closes the stream on every path. Progress is shown
 * as indeterminate, and notifications go through a NotifyQueue tied to the request and monitor.
 */
package talvatra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.subversion.javahl.types.DiffOptions;
import org.apache.subversion.javahl.types.Revision;
import lombok.SneakyThrows;

final class SaveDiffOperation implements Operation {
  private final PatchSettings source;

  private final File outputFile;

  public SaveDiffOperation(PatchSettings source, File outputFile) {
    this.source = source;
    this.outputFile = outputFile;
  }

  @SneakyThrows
  @Override
  public EdtRunnable perform(Context context, CommandRequest request, CancelToken monitor) {
    monitor.setIndeterminate(true);

    ComparisonSpec sourcePair = source.getSpec();

    RepoUrl leftSource = sourcePair.getFromLocation();
    RepoUrl rightSource = sourcePair.getToLocation();
    // Both revisions are converted to the client's Revision type before the call.
    Revision leftRes = SvnClientAdapter.toRevision(sourcePair.getFromRevision());
    Revision rightRes = SvnClientAdapter.toRevision(sourcePair.getToRevision());
    Depth3 depth = sourcePair.getDepth();

    SubversionTask.log.debug("Diff " + sourcePair.getFromLocation() + " (" + sourcePair.getFromRevision() + ") and " + sourcePair.getToLocation() + " (" + sourcePair.getToRevision() + ");"
        + sourcePair.getDepth() + ";" + sourcePair.isForce());

    NotifyQueue notifyQueue = new NotifyQueue(new CancellationAwareListener(request, monitor));
    DiffOptions options = source.getOptions();

    try {
      // Opening replaces any existing file content, and a failure here goes straight to the
      // IOException handler.
      FileOutputStream out = new FileOutputStream(this.outputFile);
      Throwable primaryException = null;

      try {
    	  context.getClient(notifyQueue).diff(leftSource, leftRes, rightSource, rightRes, null, out, depth, null, true, false, false, false, false, false, options);
      } catch (Throwable t) {
        primaryException = t;
        throw t;
      } finally {
        if (out != null) {
          if (primaryException != null) {
            try {
              out.close();
            } catch (Throwable suppressed) {
              primaryException.addSuppressed(suppressed);
            }
          } else {
            // On success, a close failure still propagates, as an IOException wrapped below.
            out.close();
          }
        }

      }

      return null;
    } catch (IOException e) {
      // IOException from opening or closing the file is wrapped, so callers only see
      // TalvaTraException.
      throw new TalvaTraException(e);
    }
  }
}
