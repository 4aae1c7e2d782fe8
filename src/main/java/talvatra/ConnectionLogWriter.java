/*
 * Writes a connection log to the settings directory: application version, environment property
 * lines, the JVM memory limit and license details. It then hands the still open stream to the
 * debug log manager, so that later debug output goes to the same file. write passes no dialog
 * displayer, so when the file cannot be opened the failure is only logged.
 */
package talvatra;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ConnectionLogWriter
{

    private static final Logger2 LOG = Loggers.getLogger("talvatra.actions.enableDebugLog");

    private final License                     license;

    private final File                        logFile;

    public ConnectionLogWriter(final @NotNull AppPaths appPaths, final @NotNull License license)
    {
        this.license = license;
        this.logFile = new File(appPaths.getSettingsDir(), "connection.log");
    }

    public void write()
    {
        writeLog(null);
    }

    private void writeLog(final DialogDisplayer dialogDisplayer)
    {
        final FileOutputStream log;
        try
        {
            // Replaces any existing connection.log.
            log = new FileOutputStream(logFile);

            final PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FlushingOutputStream(log)));
            final AppInfo appInfo = AppInfo.getInstance();
            writer.println("TalvaTra version " + appInfo.getVersion());
            final List /*<String>*/ entries = EnvironmentDumper.getPropertyLines();
            for (final Iterator iter = entries.iterator(); iter.hasNext();)
            {
                final String entry = (String)iter.next();
                writer.println(entry);
            }
            // maxMemory is in bytes; dividing by 1048576.0 gives megabytes with a fraction, for
            // example 536870912 bytes prints as 512.0MB.
            writer.println("Maximum memory limit is " + (Runtime.getRuntime().maxMemory() / 1048576.0) + "MB.");
            writer.println("License type is '" + license.getLabel(true) + "(" + license.getLicenseCount() +
                           ")'.");
            writer.flush();
        }
        catch (FileNotFoundException e)
        {
            LOG.error(e.getMessage(), e);
            if (dialogDisplayer != null)
            {
                final String message = "An I/O-error occurred.";
                Dialogs.showDialog("Processing Command", message + "\n\nDetails:\n" + e.getMessage(), null, false,
                                   dialogDisplayer);
            }
            // Returns before registering, because no stream exists.
            return;
        }
        // The stream is not closed here; it becomes an output of DebugLogManager instead.
        DebugLogManager.getInstance().addOutput(log);
    }

}
