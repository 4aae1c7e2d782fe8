/*
 * Runs an export as an action. It first asks the exporter to collect the source files, then runs
 * the export on a sub-task of the progress request, with cancelling allowed.
 */
package talvatra;

import java.io.IOException;

final class ExportJob implements ActionFactory {

  private static final Logger2 logger = Loggers.getLogger("sc.action.export");

  private final FileExporter exporter;

  private final FileCollector source;

  public ExportJob(FileExporter exporter, FileCollector source) {
    if (exporter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (source == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      this.exporter = exporter;
      this.source = source;

    }
  }

  @Override
  public EdtRunnable create(CommandRequest request, CancelToken progress) {
    if (request == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (progress == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      try {
        progress.setCancelable(true);
        request.setText(ExportStrings.getSearchingMessage());
        // Collecting must come before exporting, because export works on the exporter's collected
        // set.
        this.exporter.collectFrom(this.source);
        request.setText(ExportStrings.getExportingMessage());
        this.exporter.export(ProgressSupport.createSubTask(request, 1L, 10L, 10L), progress);
      } catch (IOException ex) {
        logger.error("", ex);
        String message = new TextWrapper(40, 50, 60).wrap("An I/O-error occurred.\n\nDetails:\n" + ex.getMessage());
        return new ExportErrorTask(this, message);
      } catch (ProgressCancelledException ignored) {
      }

      return null;
    }
  }


}
