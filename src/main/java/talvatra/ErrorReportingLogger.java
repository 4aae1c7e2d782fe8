/*
 * Acts as logger factory, logger and log handler at once, sending all output to the shared
 * BugReporter. install builds one instance, places it behind a forwarding logger factory and a
 * combined log handler, and stores the memory hint. Trace and debug output is dropped, while info
 * through fatal write the message as a line and log any throwable. Throwables passed to logError
 * or logFatal go through reportThrowable, which classifies them first: known cases get their own
 * dialog or are dropped, and anything else gets a full error report. The outOfMemory flag, set
 * under the instance lock, stops all reports once memory has run out.
 */
package talvatra;

import com.miratra.app.core.log.util.CombinedLogHandler;
import com.miratra.app.core.log.util.DefaultLogHandler;
import com.miratra.app.core.log.util.ForwardingLoggerFactory;
import com.miratra.app.gui.SwtThreads;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BoxLayout;

import org.jetbrains.annotations.NotNull;

public final class ErrorReportingLogger
	implements Logger2, LoggerFactory, LogHandler
{
	/**
	 * Static, so getMemoryHint works without an instance; it stays null until install has run.
	 */
	private static String memoryHint;
	/**
	 * Package-visible, like productName, settings and appFlags, so the report factories that
	 * receive this instance can reach them.
	 */
	final BugReporter log;
	final String productName;
	final Callbacks settings;
	private final String version;
	final int appFlags;
	/**
	 * Once set, this flag is never cleared. It is read and written only under this instance's
	 * lock.
	 */
	private boolean outOfMemory;

	public static void install(@NotNull String version, int appFlags, @NotNull LoggerFactory loggerFactory, @NotNull String productName, @NotNull Callbacks settings, boolean macBundle)
	{
		// Computed once at install time, so later maxMemory changes are not reflected.
		memoryHint = (new MemoryHint(macBundle)).describe();
		ErrorReportingLogger exceptionReporter = new ErrorReportingLogger(version, appFlags, productName, settings);
// The reporter receives the forwarded logging as well as the log handler output.
Loggers.setFactory(new ForwardingLoggerFactory(loggerFactory, exceptionReporter));
		Log2.setHandler(new CombinedLogHandler(new DefaultLogHandler(), exceptionReporter));
	}

	public static String getMemoryHint()
{
  return memoryHint;
}

	private ErrorReportingLogger(@NotNull String version, int appFlags, @NotNull String productName, @NotNull Callbacks info)
{
this.version = version;

  this.appFlags = appFlags;

  this.productName = productName;

  this.log = BugReporter.getInstance();

  this.settings = info;

  // Logs the product name from BuildInfo2 together with the version passed to install, as context
  // for later reports.
  this.log.logWithContext(BuildInfo2.getVersion() + " version = " + version);
}

	@Override
	public void logError(String message, Throwable t)
{
  // Only the throwable is reported; the message text is dropped.
  reportThrowable(t);
}

	@Override
	public void logFatal(String message, Throwable t)
{
  reportThrowable(t);
}

	@Override
	public Logger2 getLogger(String category)
{
		// Every category gets this same instance.
		return this;
}

	@Override
	public boolean isTraceEnabled()
{
		return false;
}

	@Override
	public boolean isDebugEnabled()
{
		return false;
}

	@Override
	public boolean isInfoEnabled()
{
		return true;
}

	@Override
	public boolean isWarningEnabled()
{
		return true;
}

	@Override
	public void trace(Object message)
{
}

	@Override
	public void trace(Object message, Throwable t)
{
}

	@Override
	public void trace(LogMessage message)
{
}

	@Override
	public void debug(Object message)
{
}

	@Override
	public void debug(Object message, Throwable t)
{
}

	@Override
	public void debug(LogMessage message)
{
}

	@Override
	public void info(Object message)
{
  // String.valueOf turns a null message into "null" instead of failing.
  this.log.logLine(String.valueOf(message));
}

	@Override
	public void info(Object message, Throwable t)
{
  this.log.logLine(String.valueOf(message));
  // The throwable is logged but not reported; only logError and logFatal go through
  // reportThrowable.
  this.log.logException(t);
}

	@Override
	public void warn(Object message)
{
  this.log.logLine(String.valueOf(message));
}

	@Override
	public void warn(Object message, Throwable t)
{
  this.log.logLine(String.valueOf(message));
  this.log.logException(t);
}

	@Override
	public void error(Object message)
{
  this.log.logLine(String.valueOf(message));
}

	@Override
	public void error(Object message, Throwable t)
{
  this.log.logLine(String.valueOf(message));
  this.log.logException(t);
}

	@Override
	public void fatal(Object message)
{
  this.log.logLine(String.valueOf(message));
}

	@Override
	public void fatal(Object message, Throwable t)
{
  this.log.logLine(String.valueOf(message));
  this.log.logException(t);
}

	/**
	 * After an out-of-memory error is seen, all later reports are suppressed so no further dialogs
	 * appear.
	 */
	private void reportThrowable(Throwable t)
{
// Only the flag check is locked; classification runs outside the lock.
synchronized (this) {
  if (this.outOfMemory) {
    return;
  }
}

// classify may itself set outOfMemory and show a dialog. Its result decides between a short send
// and the full report.
ProcessingResult result = classify(t);
  if (result != null) {
    // Handled results are still sent, marked "SILENT\n" for silent ones and with a null note
    // otherwise.
    this.log.send(result == ProcessingResult.processedSilently ? "SILENT\n" : null, t);
    return;
  }

  String versionNumber;
	// Example: "8.6-beta" yields "8.6" for the report.
	if (this.version.contains("-")) {
    // Everything from the first hyphen on is cut, so a version without a hyphen is used whole.
    versionNumber = this.version.substring(0, this.version.indexOf("-"));
  } else {
    versionNumber = this.version;
  }

String buildDate = BuildInfo2.getDate();
// Only an unclassified throwable reaches this full report.
this.log.report(t, buildDate, new ErrorReportFactory(this, BuildInfo2.getVersion(), versionNumber), SwtThreads.getIdleTasks().getDefaultDisplayer());
}

	/**
	 * Walks the throwable and then its causes, and the first match wins. For example, an
	 * IllegalStateException whose cause is an OutOfMemoryError matches nothing at the first step
	 * and is handled at the second.
	 */
	private ProcessingResult classify(Throwable t)
{
// Identity set that stops cause cycles from looping forever.
Set visitedThrowables = new HashSet();
String fullName = BuildInfo2.getVersion();
String buildDate = BuildInfo2.getDate();
for (; t != null; t = t.getCause()) {
  // Breaking out here falls through to the null return.
  if (!visitedThrowables.add(t))
    break;
  if ((t instanceof OutOfMemoryError)) {
// Set before the dialog so that concurrent reports return early.
synchronized (this) {
  this.outOfMemory = true;
}

// Runs synchronously on the SWT thread because it creates a dialog.
SwtThreads.runSync(() -> {
  // Reads fullName and memoryHint from the enclosing method. The dialog's only button is
  // relabelled before it is shown.
  CheckboxMessageDialog dialog = CheckboxMessageDialog.showError(outOfMemoryTitle(), fullName + " ran out of memory!", memoryHint, false, SwtThreads.getIdleTasks().getDefaultDisplayer());

  dialog.setButtonText("Force Exit");
  dialog.show(new ForceExitAction(this));
});

      // With processed, reportThrowable sends the error without a note, and later calls stop at
      // the flag.
      return ProcessingResult.processed;
}
	// Linkage errors are reported as a damaged installation instead of a plain bug.
	if ((t instanceof LinkageError)) {
  // Reports here, and reportThrowable then also sends the throwable without a note, because
  // processed is returned.
  this.log.report(t, buildDate, new DamagedInstallationReportFactory(this, fullName, buildDate), SwtThreads.getIdleTasks().getDefaultDisplayer());
  return ProcessingResult.processed;
}

  // The frame list is built once for each throwable in the chain and is shared by the Windows and
  // Mac checks below.
  List stackFrames = Debug.listStackFrames(t);
      // Known SWT accessibility failures on Windows are matched by stack frame text.
      if ((SystemInfo.isWindows()) && (stackFrames.contains("at org.eclipse.swt.widgets.Widget.error"))) {
        if ((stackFrames.contains("org.eclipse.swt.custom.StyledText$15.getState")) && (stackFrames.contains("org.eclipse.swt.accessibility.Accessible.get_accState"))) {
          // Each known case needs two frame texts. The number is passed on unchanged into the log
          // note.
          return reportSwtBug(371326, t);
        }
    if ((stackFrames.contains("at org.eclipse.swt.accessibility.Accessible.get_accRole")) && (stackFrames.contains("at org.eclipse.swt.accessibility.Accessible$1.method13"))) {
      return reportSwtBug(380505, t);
    }
    if ((stackFrames.contains("at org.eclipse.swt.custom.StyledText.getAssociatedLabel")) && (stackFrames.contains("at org.eclipse.swt.accessibility.Accessible.get_accName"))) {
      return reportSwtBug(408550, t);
    }
  }

      if ((SystemInfo.isMac()) && ((t instanceof NullPointerException))) {
        // A Mac NullPointerException during item measurement is ignored without a dialog.
        if ((stackFrames.contains("org.eclipse.swt.widgets.Control.internal_new_GC")) && ((stackFrames.contains("org.eclipse.swt.widgets.Tree.sendMeasureItem")) || (stackFrames.contains("org.eclipse.swt.widgets.Table.sendMeasureItem")))) {
      return ProcessingResult.processedSilently;
    }

	// A Mac NullPointerException with no frames is also dropped silently.
	if (stackFrames.isEmpty()) {
      return ProcessingResult.processedSilently;
    }
  }
	// This test is inside the loop but outside the Mac block, so it applies on every platform and
	// to every cause.
	if ((t instanceof TestException2)) {
    return showFatalDialog(fullName, "SILENT\n", t, new String[] { "You have run into a test bug.", "There is nothing to do." });
  }
}

  // Null means unclassified, so the caller sends the full error report.
  return null;
}

	/**
	 * Builds the note "SWT ISSUE #" followed by the id, then shows the AWT dialog. It always
	 * returns processedSilently, so reportThrowable also sends the throwable with the SILENT note.
	 */
	private ProcessingResult reportSwtBug(int id, Throwable t)
{
  String fullName = BuildInfo2.getVersion();
  return showFatalDialog(fullName, "SWT ISSUE #" + id, t, new String[] { "You have run into an SWT bug.", "To fix this problem, " + fullName + " should be restarted now. " + "Please vote for the resolution of this bug at " + "https://bugs.eclipse.org/bugs/show_bug.cgi?id=" + id });
}

	/**
	 * Uses plain AWT instead of SWT, so it still shows when SWT itself has failed.
	 */
	private ProcessingResult showFatalDialog(String product, String logMessage, Throwable t, String[] contents)
{
  // The throwable is sent with the given note before the dialog blocks.
  this.log.send(logMessage, t);

  Button exitButton = new Button("Exit " + product);
  exitButton.addActionListener(new ExitListener(this));

  // Modal, so setVisible blocks until the dialog closes.
  Dialog dialog = new Dialog((Frame)null, "Fatal Error", true);
  // BoxLayout axis 1 is Y_AXIS, so the labels and the button are stacked vertically.
  dialog.setLayout(new BoxLayout(dialog, 1));
for (String line : contents) {
  dialog.add(new Label(line));
}
  dialog.add(new Label("Please exit " + product + " and restart it again."));

  dialog.add(exitButton);
  dialog.setResizable(false);
  // Kept above other windows at its packed size, so it cannot be hidden or stretched.
  dialog.setAlwaysOnTop(true);
  dialog.pack();
  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  // Centres the dialog; example: 1920-400 over 2 gives x = 960-200 = 760.
  dialog.setLocation((screenSize.width - dialog.getWidth()) / 2, (screenSize.height - dialog.getHeight()) / 2);

  dialog.setVisible(true);

  // Reached only after the modal dialog closes. The exit button's listener was given this
  // instance.
  return ProcessingResult.processedSilently;
}

	private static String outOfMemoryTitle()
{
  return "Out Of Memory";
}
}
