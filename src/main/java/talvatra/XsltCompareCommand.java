/*
 * Exports the log entries of a selection through LogExportPage. create returns null unless the log
 * fetcher is expired, and the action applies whenever query.isEnabled() is false. execute fills
 * the page with the export file, format and style sheet stored in the host's FilterModel. It then
 * shows the page with an ExportLogTask that receives this command, the page, the filter and the
 * listed entries.
 */
package talvatra;

import java.net.URL;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class XsltCompareCommand extends ActionBase<LogSelection> {
  private final DialogDisplayer displayer;
  final LogDetailsDialog owner;
  final ContextConsumer callback;

  @Nullable
  public static XsltCompareCommand create(@NotNull LogSelection query,
                                          LogDetailsDialog logDetailsDialog,
                                          ContextConsumer callback, DialogDisplayer owner) {
    if (!query.getRepositoryContext().getLogFetcher().isExpired()) {
      return null;
    }

    return new XsltCompareCommand(query, logDetailsDialog, callback, owner);
  }

  private XsltCompareCommand(@NotNull LogSelection query,
                             LogDetailsDialog logDetailsDialog,
                             ContextConsumer localCallback, DialogDisplayer localWindow) {
    super(query);
    callback = localCallback;
    owner = logDetailsDialog;
    displayer = localWindow;
    initialize();
  }

  @Override
  protected boolean isApplicable(@NotNull LogSelection query) {
    if (query.isEnabled()) {
      return false;
    }
    return true;
  }

  @Override
  protected void execute(@NotNull final LogSelection query) {
    final FilterModel filter = query.getRepositoryContext().getHost().getFilter();
    List revisionFilterDialog = query.listEntries(false);

    Log.logError();

    // The fifth argument is true only when listEntries(false) returned at least one entry.
    LogExportPage exportPage = new LogExportPage(filter.getExportOutputFile(), false, filter.getExportFormat(), filter.getExportStyleSheetFile(), revisionFilterDialog.size() > 0, displayer);
    exportPage.show(new ExportLogTask(this, exportPage, filter, revisionFilterDialog));
  }

  /**
   * Loads a stylesheet bundled under /talvatra/ with a .xsl extension. For example, "log" gives
   * /talvatra/log.xsl. A missing resource is rejected by requireNonNull.
   */
  final URL getStylesheetUrl(String stylesheetName) {
    URL url = ClassLocator.locate(getClass(), "/talvatra/" + stylesheetName + ".xsl");
    Log2.requireNonNull(url);
    return url;
  }
}
