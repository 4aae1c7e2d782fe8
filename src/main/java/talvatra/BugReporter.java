package talvatra;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lombok.SneakyThrows;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.SWTException;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SwtThreads;

public final class BugReporter {
	private static final int maxDialogsToShow = Settings.getInt("bugFile.maxDialogsToShow", 0, 50, Debug.qDebug ? 0 : 3);
	private static final int maxBugZipFileCount = Settings.getInt("bugFile.maxBugZipFileCount", 1, 50, Math.max(5, maxDialogsToShow + 1));

	static final long sessionId = new Random().nextLong();
	static final DateFormat timestampFormat = DateFormats.wrapFormat(new SimpleDateFormat("yyyyMMddHHmmss"));
	static final DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
	private static final Pattern argumentMessagePattern = Pattern.compile("Argument [0123456789]* for @NotNull parameter must not be null");
	private static final Pattern arrayIndexMessagePattern = Pattern.compile("Array index out of range: [-0123456789]*");

	static NamedEntry2 reportSettings;
	private static boolean sendingEnabled = Debug.updateCheckSelf;
	private static BugReporter instance;

	private final File logFile;
	final ViewContext context;

	private final Set sentTraces = new HashSet();

	PrintWriter writer;
	InternalErrorWindow pendingDialog;
	private Throwable pendingRootCause;

	private int exceptionCount;
	private int dialogCount;
	private boolean outOfMemoryReported;

	public static void setReportSettings(NamedEntry2 settings) {
		if (settings == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		reportSettings = settings;
	}

	public static void initialize(File homeDir, ViewContext context) {
		List children = FileUtils3.listChildren(homeDir);
		Iterator it = children.iterator();

		for (; it.hasNext(); ) {
			File file = (File) it.next();
			if (file.getName().startsWith("~current-log.")) {
				file.delete();
			} else if (file.getName().startsWith("bug-") && file.getName().endsWith(".zip")) {
				String nameWithoutPrefix = file.getName().substring("bug-".length());
				String timestamp = nameWithoutPrefix.substring(0, nameWithoutPrefix.length() - ".zip".length());

				try {
					long time = timestampFormat.parse(timestamp).getTime();

					// bug files older than ten days are removed
					if (time < System.currentTimeMillis() - TimeUnit.DAYS.toMillis(10)) {
						file.delete();
					}
				} catch (ParseException ex) {
					// keep files whose name is not a timestamp
				}
			}
		}

		File logFile = new File(homeDir, "~current-log." + System.currentTimeMillis() + ".tmp");

		instance = new BugReporter(logFile, context);
	}

	public static void setSendingEnabled(boolean enabled) {
		sendingEnabled = enabled;
	}

	@NotNull
	public static BugReporter getInstance() {
		BugReporter instance = BugReporter.instance;
		if (instance == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		}
		return instance;
	}

	public static AuthnResult writeStackTrace(Throwable throwable, Writer writer, ViewContext context) throws IOException {
		if (writer == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		ClassNotFoundException classNotFound = null;
		StringBuilder hash = new StringBuilder();
		Throwable t = throwable;

		int i;

		for (i = 0; t != null && i < 10; t = t.getCause()) {
			hash.setLength(0);
			writer.write((i > 0 ? "Caused by: " : "") + t.getClass().getName());
			String message = t.getMessage();
			if (t instanceof IllegalArgumentException && message != null) {
				synchronized (argumentMessagePattern) {
					if (argumentMessagePattern.matcher(message).matches()) {
						writer.write(": " + message);
					}
				}
			} else if (t instanceof ArrayIndexOutOfBoundsException && message != null) {
				synchronized (arrayIndexMessagePattern) {
					if (arrayIndexMessagePattern.matcher(message).matches()) {
						writer.write(": " + message);
					}
				}
			} else if (t instanceof UnsatisfiedLinkError) {
				writer.write(": " + describeLinkError(t.getMessage()));
			} else if (t instanceof SWTError) {
				writer.write(": code=" + ((SWTError) t).code);
			} else if (t instanceof SWTException) {
				writer.write(": code=" + ((SWTException) t).code);
			} else if (t instanceof Labeled2) {
				writer.write(": " + ((Labeled2) t).getLabel());
			}

			writer.write("\n");
			ClassLoader classLoader = BugReporter.class.getClassLoader();
			List elements = new ArrayList(Arrays.asList(t.getStackTrace()));

			if (t instanceof StackOverflowError && elements.size() > 512) {
				elements = elements.subList(elements.size() - 512, elements.size());
			}

			for (Iterator it = elements.iterator(); it.hasNext(); ) {
				StackTraceElement element = (StackTraceElement) it.next();

				String line = element.toString();
				if (context != null && context.isEnabled()) {
					String className = element.getClassName();
					try {
						ClassLoader loader = Class.forName(className).getClassLoader();
						if (loader != null && loader != classLoader) {
							line = "<unknown>";
						}
					} catch (ClassNotFoundException ex) {
						if (classNotFound == null) {
							classNotFound = ex;
						}
						line = "<unknown>";
					}
				}

				writer.write("\tat " + line + "\n");
				hash.append(line);
				hash.append("\u0000");
			}

			++i;
		}

		return new AuthnResult(hash.toString(), classNotFound);
	}

	@SneakyThrows
	private BugReporter(File logFile, ViewContext context) {
		this.logFile = logFile;
		this.context = context;
		writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(logFile), StandardCharsets.UTF_8));
		ShutdownHooks.register(new TempFileCleanupTask(this, logFile));
	}

	public File getLogFile() {
		return logFile;
	}

	public synchronized void logWithContext(String title) {
		writer.println(title);
		Iterator propertyLines = EnvironmentDumper.getPropertyLines().iterator();

		while (propertyLines.hasNext()) {
			String line = (String) propertyLines.next();
			writer.println(line);
		}

		writer.println();
	}

	public synchronized void logLine(String line) {
		writer.println(formatLine(line));
		writer.flush();
	}

	public synchronized void logException(Throwable throwable) {
		writer.println(formatLine(throwable.getMessage()));
		throwable.printStackTrace(writer);
		writer.flush();
	}

	public File packageBugFile(Throwable throwable, String userFacingMessage, DialogDisplayer dialogOwner) {
		if (throwable == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (!send(null, throwable)) {
			return null;
		}

		File file = new File(logFile.getParentFile(), "bug-" + timestampFormat.format(new Date()) + ".zip");

		try {
			synchronized (this) {
				ClassNotFoundException cause = null;

				writer.println("-- BEGIN STACKTRACE --");

				try {
					cause = (ClassNotFoundException) writeStackTrace(throwable, writer, context).getError();
				} catch (IOException e) {
					writer.println("<failure>");
				}

				writer.println("-- END STACKTRACE --");
				if (cause != null) {
					Loggers.getLogger("q.bugfile").error(cause.getMessage(), cause);
				}

				writer.close();

				try (ZipOutputStream stream = new ZipOutputStream(new FileOutputStream(file))) {
					stream.putNextEntry(new ZipEntry("bug.txt"));
					try (InputStream inputStream = new FileInputStream(logFile)) {
						FileUtils3.copyStream(inputStream, stream);
					}
				} finally {
					writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			getLogger().error(e.getMessage(), e);
			StringBuilder headline = new StringBuilder();
			headline.append("Could not copy file\n");
			headline.append(logFile);
			headline.append("\n to \n");
			headline.append(file);
			headline.append(".");

			StringBuilder helpMessage = new StringBuilder();
			helpMessage.append("This file contains important information on an internal error.\n");
			helpMessage.append("Please report this problem to ");
			helpMessage.append(userFacingMessage);
			helpMessage.append(" and send the file\n");
			helpMessage.append(logFile);
			helpMessage.append("\nas attachment.");
			Dialogs.showMessage("Internal Error", headline.toString(), helpMessage.toString(), false, dialogOwner);
		}

		return file;
	}

	public void report(final Throwable throwable, final String userFacingMessage, final FileOperationFactory factory, final DialogDisplayer dialogOwner) {
		File bugFile = this.packageBugFile(throwable, userFacingMessage, dialogOwner);
		if (bugFile == null) {
			return;
		}

		SwtThreads.runAsync((Runnable) (() -> {
			if (BugReporter.this.pendingDialog != null) {
				// One error handed on again (SWT reports a failed syncExec runnable on both threads)
				// leaves the window closable; only another error blocks closing.
				if (getRootCause(throwable) != BugReporter.this.pendingRootCause) {
					BugReporter.this.pendingDialog.perform();
				}
				return;
			}

			++BugReporter.this.dialogCount;
			InternalErrorWindow dialog = factory.create(bugFile, maxDialogsToShow == 0 || BugReporter.this.dialogCount <= maxDialogsToShow, dialogOwner);
			BugReporter.this.pendingDialog = dialog;
			BugReporter.this.pendingRootCause = getRootCause(throwable);
			dialog.show(new ResetOptionListener(BugReporter.this));
		}));
	}

	public boolean send(String context, Throwable throwable) {
		Logger2 logger = getLogger();
		int count;
		synchronized (this) {
			count = ++exceptionCount;
		}

		if (count > maxBugZipFileCount) {
			logger.warn("Too much exceptions, not sending any more.");
			return false;
		} else if (this.context != null && reportSettings != null && reportSettings.isEnabled()) {
			logger.debug(() -> {
				return "Sending " + throwable.getClass();
			});
			synchronized (this) {
				if (outOfMemoryReported) {
					return false;
				}

				if (throwable instanceof OutOfMemoryError) {
					outOfMemoryReported = true;
				}
			}

			StringWriter stackTrace = new StringWriter();

			String hash;
			try {
				if (context != null) {
					stackTrace.write(context);
				}

				hash = (String) writeStackTrace(throwable, stackTrace, this.context).getHash();
			} catch (IOException e) {
				logLine("FAILED TO SEND STACK TRACE.");
				logger.error(e.getMessage(), e);
				return true;
			}

			synchronized (this) {
				if (!sentTraces.add(hash)) {
					logger.info("Ignoring already sent stack trace.");
					return false;
				}
			}

			this.queueSend(stackTrace.toString(), count);
			return true;
		} else {
			return true;
		}
	}

	public void queueSend(String report, int count) {
		if (context == null) {
			return;
		} else if (reportSettings == null) {
			return;
		} else if (!reportSettings.isEnabled()) {
			return;
		} else {
			String threadName = getThreadName(Thread.currentThread());

			context.getSettings().execute(new CrashReportSender(this, threadName, count, report));
		}
	}

	private String formatLine(String line) {
		StringBuilder builder = new StringBuilder();
		builder.append(StringUtils.pad(String.valueOf(Loggers.getTimestamp()), 0, 8, ' '));
		builder.append(" ");
		builder.append(Thread.currentThread());
		builder.append(" ");
		builder.append(line);
		return builder.toString();
	}

	static void writeLine(OutputStream stream, String line) throws IOException {
		stream.write(line.getBytes(StandardCharsets.UTF_8));
		stream.write(10);
	}

	static Logger2 getLogger() {
		return Loggers.getLogger("q.bugfile");
	}

	private static Throwable getRootCause(Throwable throwable) {
		Throwable root = throwable;
		// Ten causes at most, as writeStackTrace follows them.
		for (int i = 0; i < 10 && root.getCause() != null; i++) {
			root = root.getCause();
		}
		return root;
	}

	private static String getThreadName(Thread thread) {
		if (thread == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		return SwtThreads.isUiThread(thread) ? "swt" : thread.getClass().getName();
	}

	private static String describeLinkError(String message) {
		if (message == null) {
			return message;
		}

		StringBuilder result = new StringBuilder();
		Iterator it = CollectionUtils.reversed(StringUtils.split(message, " ", false)).iterator();

		while (it.hasNext()) {
			String next = (String) it.next();
			if (!next.contains(File.separator)) {
				result.insert(0, next);
				result.insert(0, " ");
			}
		}

		String suffix = SystemInfo.isWindows() ? ".dll" : ".so";
		int dllIndex = message.indexOf(suffix);

		// walk back to the start of the library file name
		int start;
		for (start = dllIndex; start >= 0 && message.charAt(start) != File.separatorChar; --start) {
		}

		if (start >= 0) {
			if (message.charAt(start) == File.separatorChar) {
				++start;
			}

			result.insert(0, message.substring(start, dllIndex + suffix.length()) + ": ");
		}

		return result.toString().trim();
	}

	static boolean isSendingEnabled() {
		return sendingEnabled;
	}
}
