/*
 * Reports I/O and Subversion failures. Each public method logs at a level that fits the case, and
 * most then pass a message to showError, which builds an error dialog through SwtThreads.runSync.
 * A settings file that could not be read is copied next to the original under a ".corrupt" name
 * and added to a set the caller owns. A missing file is only logged.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

/**
 * Reports failures the same way everywhere: logged, and shown to the user where one is waiting.
 */
public final class ExceptionReporter {
  private static final String ERROR_TITLE = "Error";
  /**
   * Appended to the name of the copy kept of a settings file that could not be read.
   */
  private static final String BACKUP_SUFFIX = ".corrupt";

  private ExceptionReporter() {
  }

  /**
   * Logs the failure and shows it in an error dialog; to be called on the SWT thread.
   */
  public static void reportIoError(@NotNull IOException e, @NotNull DialogDisplayer displayer, @NotNull Logger2 log) {
    log.warn(e.getMessage(), e);
    // String.valueOf turns a null exception message into the text "null", so the dialog always
    // gets a string.
    showError(String.valueOf(e.getMessage()), displayer);
  }

  /**
   * Like reportIoError, for a background thread: the dialog is shown on the SWT thread later.
   */
  public static void reportIoErrorOffline(@NotNull IOException e, @NotNull DialogDisplayer displayer, @NotNull Logger2 log) {
    log.warn(e.getMessage(), e);
    // The message is taken on the calling thread, so the queued task keeps only the string and the
    // displayer.
    final String message = String.valueOf(e.getMessage());
    // runAsync lets the background thread go on without waiting for the dialog.
    SwtThreads.runAsync(() -> showError(message, displayer));
  }

  public static void reportSvnError(@NotNull SubversionException e, @NotNull DialogDisplayer displayer, @NotNull Logger2 log) {
    log.error(e.getMessage(), e);
    // Unlike the I/O variants, the dialog text comes from ErrorMessages.describeError rather than
    // from the raw exception message.
    showError(ErrorMessages.describeError(e), displayer);
  }

  /**
   * Shows the error without logging it as one; the stack trace goes to the debug log only.
   */
  public static void reportSvnErrorQuietly(@NotNull SubversionException e, @NotNull DialogDisplayer displayer, @NotNull Logger2 log) {
    log.debug(e.getMessage(), e);
    showError(ErrorMessages.describeError(e), displayer);
  }

  /**
   * A settings file that could not be read is copied aside, so that a later save does not lose
   * its contents, and added to the files the user is told about.
   */
  public static void backupCorruptFileAndRecord(@NotNull Exception e, @NotNull File file, @NotNull Logger2 log, @NotNull Set recorded) {
    log.error("Could not read " + file, e);
    // Example: conf/settings.xml is backed up to conf/settings.xml.corrupt. For a bare file name
    // the parent is null, and the backup resolves against the working directory.
    final File backup = new File(file.getParentFile(), file.getName() + BACKUP_SUFFIX);
    try {
      // REPLACE_EXISTING overwrites a backup left by an earlier failure, so only the latest
      // corrupt copy is kept.
      Files.copy(file.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
      log.info("Backed up " + file + " to " + backup);
    }
    catch (IOException ex) {
      // A failed copy is only logged; the file is still recorded below.
      log.error("Could not back up " + file + " to " + backup, ex);
    }
    // The file is recorded whether or not the backup worked. Adding the same file again leaves the
    // set unchanged.
    recorded.add(file);
  }

  /**
   * A missing settings file is normal on the first start and only logged.
   */
  public static void logMissingFile(@NotNull FileNotFoundException e, @NotNull File file, @NotNull Logger2 log) {
    log.info("File " + file + " not found: " + e.getMessage());
  }

  /**
   * The dialog is made on the SWT thread, also when a background task reports the error.
   */
  private static void showError(@NotNull String message, @NotNull DialogDisplayer displayer) {
    SwtThreads.runSync(() -> CheckboxMessageDialog.showError(ERROR_TITLE, message, null, false, displayer).show(DialogOptionHandler.DUMMY));
  }
}
