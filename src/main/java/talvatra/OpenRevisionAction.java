/*
 * Log-view action that exports one selected entry's file at its revision to a chosen local path.
 * execute proposes a destination from buildFileName and shows an ExportDestinationPanel; on
 * confirmation OpenRevisionTask writes the chosen directory and URL back into lastRepository and
 * outputDirectory and hands a FileExportTask to the consumer. Those two fields let the next
 * proposal reuse the previous directory.
 */
package talvatra;

import java.io.File;
import java.util.List;
import java.util.Objects;

public final class OpenRevisionAction extends ActionBase {
  final DialogDisplayer options;
  final ContextConsumer consumer;
  /**
   * Both start null and are written only by OpenRevisionTask after a confirmed export;
   * buildFileName reads them.
   */
  RepoUrl lastRepository;
  File outputDirectory;

  public static OpenRevisionAction create(LogSelection selection, ContextConsumer consumer, DialogDisplayer options) {
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Yields null instead of an action when the log fetcher is not expired.
    return !selection.getRepositoryContext().getLogFetcher().isExpired() ? null : new OpenRevisionAction(selection, consumer, options);
  }

  private OpenRevisionAction(LogSelection selection, ContextConsumer consumer, DialogDisplayer options) {
    super(selection);
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.consumer = consumer;
    this.options = options;
    initialize();
  }

  protected boolean isApplicable(LogSelection selection) {
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Applicable only for exactly one entry from the same listEntries query that execute uses, and
    // only while isEnabled is false.
    return !selection.isEnabled() && selection.listEntries(true, false, false).size() == 1;
  }

  protected void execute(LogSelection selection) {
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    LogOperationContext context = selection.getRepositoryContext();
    List entries = selection.listEntries(true, false, false);
    Log2.assertTrue(entries.size() == 1);

    final LogItem entry = (LogItem) entries.get(0);
    final RepoUrl url = entry.getPath();
    final ClientContext2 clientContext = selection.getTarget();
    final long revision = LogAnchor.getRevisionNumber(entry);
    // Null when the selection has no PathRevision for the entry or that has no location; see
    // findFileInfo.
    final File localFile = findLocalFile(entry, selection);

    String defaultDestination = buildFileName(url, revision, localFile);

    final ExportDestinationPanel exportDestinationPanel = new ExportDestinationPanel(defaultDestination, this.options);
    exportDestinationPanel.show(new OpenRevisionTask(this, exportDestinationPanel, url, localFile, revision, clientContext));
  }

  private String buildFileName(RepoUrl url, long revision, File localFile) {
    // For example, a URL named foo.txt at revision 42 gives the name foo.txt-42.
    final String name = url.getName() + "-" + revision;

    // The last chosen directory is reused unless a local file exists for a different URL.
    final File destination;
    if (this.outputDirectory == null || (localFile != null && !Objects.equals(url, this.lastRepository))) {
      // With no remembered directory and no local file, getAbsolutePath resolves the bare name
      // against the process working directory; with a local file /wc/foo.txt the result is
      // /wc/foo.txt-42.
      destination = localFile != null ? new File(localFile.getParentFile(), name) : new File(name);
    } else {
      // Reached when a directory is remembered and either there is no local file or the URL equals
      // lastRepository, giving for instance /out/foo.txt-42.
      destination = new File(this.outputDirectory, name);
    }
    return destination.getAbsolutePath();
  }

  private static File findLocalFile(LogItem entry, LogSelection selection) {
    // Each lookup step may return null, and that null is passed straight through to the caller.
    LocalRoot root = findFileInfo(entry, selection);
    if (root == null) {
      return null;
    } else {
      return root.getFile();
    }
  }

  private static LocalRoot findFileInfo(LogItem entry, LogSelection selection) {
    PathRevision info = selection.findEntryInfo(entry);
    if (info == null) {
      return null;
    } else {
      return info.getLocation();
    }
  }

  @Override
  protected void execute(Object selection) {
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.execute((LogSelection) selection);
    }
  }

  @Override
  protected boolean isApplicable(Object selection) {
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return this.isApplicable((LogSelection) selection);
  }
}
