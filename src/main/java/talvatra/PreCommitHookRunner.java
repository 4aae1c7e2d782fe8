/*
 * Runs an external pre-commit hook once per commit root and returns the list unchanged. For each
 * root, it writes the change list's relative paths to a temp file, starts the hook with the root
 * directory and that file as arguments, and drains stdout and stderr on the worker pool. It then
 * waits for the process and for both readers. A non-zero exit, or a failure to start or wait,
 * throws TalvaTraException and stops the remaining roots. The temp file is deleted in every case.
 */
package talvatra;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;
import lombok.SneakyThrows;

final class PreCommitHookRunner
    implements ListCallback2 {
  private static final Logger2 log = Loggers.create("talvatra.pre-commit-hook");

  private final File hookFile;
  private final Callbacks processRunner;

  public PreCommitHookRunner(File hookFile, Callbacks loader) {
    this.hookFile = hookFile;
    this.processRunner = loader;
  }

  @Override
  public List apply(List changeFilters, Context context, ClientNotifyListener logTarget) {
    // A null or non-regular hook file skips the hook entirely; the same list object is returned
    // either way.
    if (hookFile != null && hookFile.isFile()) {
      runHook(hookFile, changeFilters);
    }
    return changeFilters;
  }

  @SneakyThrows
  private void runHook(File hookFile, List changeFilters) {
    for (Iterator i = changeFilters.iterator(); i.hasNext(); ) {
      ChangeFilter changeFilter = (ChangeFilter) i.next();
      File root = changeFilter.getFilter().getRevision().getFile();
      File hookEntries;
      try {
        // If the temp file cannot be created, that root is logged and skipped rather than failed.
        // hookEntries is assigned before the inner try so that the finally block can always delete
        // it.
        hookEntries = File.createTempFile("talvatra", null);
      } catch (IOException error) {
        log.error(error.getMessage());
        continue;
      }

      try {
        writeEntries(hookEntries, changeFilter);

        File directory = changeFilter.getFilter().getRevision().getFile();
        ProcessBuilder processBuilder = new ProcessBuilder(
            hookFile.getAbsolutePath(),
            directory.getAbsolutePath(),
            hookEntries.getAbsolutePath()
        );

        // The root directory is both the hook's first argument and its working directory.
        processBuilder.directory(root);
        Process process = processBuilder.start();

        Semaphore streamsFinished = new Semaphore(0);
        HookOutputReader stdout = new HookOutputReader("stdout", process.getInputStream(), streamsFinished);
        HookOutputReader stderr = new HookOutputReader("stderr", process.getErrorStream(), streamsFinished);

        processRunner.submit(stdout);
        processRunner.submit(stderr);

        int exitCode = process.waitFor();
        // Each reader releases one permit when its stream ends, so acquiring two waits until all
        // output is logged before the exit code is judged and before the next root's hook starts.
        streamsFinished.acquire(2);
        if (exitCode != 0) {
          String m = "Pre-commit hook '" + PathAliases.resolveFile(hookFile) + "' failed with return code " + exitCode + ".";
          throw new TalvaTraException(m);
        }
      } catch (IOException | InterruptedException error) {
        log.error(error.getMessage());
        if (error instanceof InterruptedException) {
          // Restores the interrupt flag before the interruption is turned into a
          // TalvaTraException.
          Thread.currentThread().interrupt();
        }
        throw new TalvaTraException("Pre-commit hook '" + PathAliases.resolveFile(hookFile) + "' could not be run: " + error.getMessage());
      } finally {
        boolean success = hookEntries.delete();
        if (!success) {
          log.warn("Could not delete '" + hookEntries + "'.");
        }
      }
    }
  }

  /**
   * Writes one relative path per line, in change-list order. try-with-resources closes the file
   * before the hook is started.
   */
  private static void writeEntries(File hookEntries, ChangeFilter changeFilter) throws IOException {
    try (PrintWriter writer = new PrintWriter(new FileWriter(hookEntries))) {
      for (ChangeItem changeItem : changeFilter.getChangeList()) {
        writer.println(changeItem.getPath().getLocation().getRelativePath());
      }
    }
  }
}
