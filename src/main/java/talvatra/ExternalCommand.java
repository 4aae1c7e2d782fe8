/*
 * Holds an external tool's command and parameter string, persists them through ConfigWriter and
 * ConfigReader, and launches the tool. execute calls startProcess, which builds the argument array
 * with buildCommandLine and configures a ProcessBuilder. startProcess then starts the process,
 * drains its streams and optionally waits for it. Failures surface as IOException, which execute
 * turns into an error dialog and a false result.
 */
package talvatra;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class ExternalCommand implements Visitable {
    private static final Logger2 LOG = Loggers.getLogger("sc.externalTool");

    private String command;
    private String parameters;

    @Override
    public boolean equals(Object object) {
        // Equality requires the exact same class and matching command and parameters, with nulls
        // compared by Objects.equals.
        if (object != null && this.getClass() == object.getClass()) {
            ExternalCommand externalCommand = (ExternalCommand) object;
            return Objects.equals(this.command, externalCommand.command) && Objects.equals(this.parameters, externalCommand.parameters);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = this.command != null ? this.command.hashCode() : 0;
        result += 31;
        return result + (this.parameters != null ? this.parameters.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "Command: " + this.command + ", parameters: " + this.parameters;
    }

    public String getCommand() {
        return this.command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    @NotNull
    public String getParameters() {
        // Replaces a null parameter string with an empty one in the field itself. After this call,
        // equals, hashCode and accept(writer) see an empty string instead of null.
        if (this.parameters == null) {
            this.parameters = "";
        }

        return this.parameters;
    }

    public Set getParameterTokens() {
        // Unparsable parameters give an empty set, and repeated tokens collapse to one because the
        // result is a set.
        Set tokens = new HashSet();

        try {
            tokens.addAll(CommandParser.parse(this.getParameters()));
        } catch (ParseException ignored) {
            // Do nothing
        }

        return tokens;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public boolean execute(@NotNull Converter converter, boolean waitForProcessEnd, String title, File baseDir, Map environment, @NotNull DialogDisplayer displayer, @NotNull Callbacks streamListener) {
        // Returns true once the process has started and, when waiting, has ended. Otherwise it
        // shows the error message, or a generic text when there is none, and returns false.
        try {
            this.startProcess(converter, environment, waitForProcessEnd, null, baseDir, streamListener);
            return true;
        } catch (FileNotFoundException pe) {
            String message = pe.getMessage();
            Dialogs.showDialog(title, message != null ? message : "'" + this.command + "' could not be invoked.", null, false, displayer);
        } catch (IOException io) {
            String msg2 = io.getMessage();
            Dialogs.showDialog(title, msg2 != null ? msg2 : "An I/O error has occurred.", null, false, displayer);
        }

        return false;
    }

    public void startProcess(@NotNull Converter converter, Map environment, boolean waitForExit, String extraPath, File baseDir, @NotNull Callbacks callbacks) throws IOException {
        String[] commandLineArgs = this.buildCommandLine(converter);
        ProcessBuilder processBuilder = new ProcessBuilder(commandLineArgs);
        if (extraPath != null) {
            FileUtils3.prependToPath(extraPath, processBuilder);
        }

        if (environment != null) {
            // Entries are added over the environment the ProcessBuilder inherits, replacing any
            // with the same key.
            processBuilder.environment().putAll(environment);
        }

        processBuilder.directory(baseDir);
        FileUtils3.logCommand(processBuilder, LOG);


        Process process;
        try {
            // FileNotFoundException is rethrown as its own type so execute can report it
            // separately; IllegalArgumentException becomes a plain IOException.
            process = processBuilder.start();
        } catch (FileNotFoundException e) {
            throw new FileNotFoundException(e.getLocalizedMessage());
        } catch (IOException | IllegalArgumentException e) {
            throw new IOException(e.getLocalizedMessage());
        }

        StreamEater.drain(process, callbacks);
        // Without waiting, the method returns right after start and leaves the process running.
        // With waiting, the process is destroyed in finally even if the wait is interrupted, and
        // the interrupt becomes an IOException.
        if (waitForExit) {
            try {
                LOG.debug("Waiting for process");
                int result = process.waitFor();
                LOG.debug("Process result: " + result);
            } catch (InterruptedException e) {
                throw new IOException(e.getLocalizedMessage());
            } finally {
                LOG.debug("Destroying process");
                process.destroy();
            }
        }

    }

    @NotNull
    public String[] buildCommandLine(Converter converter) throws IOException {
        // A missing command is reported as an IOException before any parsing.
        if (StringUtils.emptyToNull(this.command) == null) {
            throw new IOException("Command not specified.");
        } else {
            String cmd;
            try {
                cmd = CommandParser.parse(this.command, converter);
            } catch (ParseException e) {
                throw new IOException(e);
            }

            List commandLine = new ArrayList();
            // On macOS, an absolute path ending in .app that is a directory is launched through
            // open -a. For example, /Applications/Tool.app yields /usr/bin/open, -a,
            // /Applications/Tool.app, followed by the parsed parameters.
            if (SystemInfo.isMac() && cmd.startsWith("/") && cmd.endsWith(".app") && (new File(cmd)).isDirectory()) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Mac .app/ detected: prefixing with 'open -a'");
                }

                commandLine.add("/usr/bin/open");
                commandLine.add("-a");
            }

            commandLine.add(cmd);

            try {
                commandLine.addAll(CommandParser.parse(this.getParameters(), converter, null));
            } catch (ParseException e) {
                throw new IOException(e.getLocalizedMessage());
            }

            String[] commandLineArgs = new String[commandLine.size()];
            commandLine.toArray(commandLineArgs);
            int i;
            if (LOG.isDebugEnabled()) {
                LOG.debug("command line (" + commandLineArgs.length + " entries):");
                for (i = 0; i < commandLineArgs.length; ++i) {
                    LOG.debug(i + ": " + commandLineArgs[i]);
                }
            }

            return commandLineArgs;
        }
    }

    @Override
    public void accept(@NotNull ConfigWriter writer) {
        writer.setString("command", this.command);
        writer.setString("parameters", this.parameters);
    }

    @Override
    public void accept(@NotNull ConfigReader reader) {
        // Missing keys leave the fields null.
        this.command = reader.getString("command", (String) null);
        this.parameters = reader.getString("parameters", (String) null);
    }
}
