/*
 * Holds one process-wide launcher, which the static `open` call forwards URLs to; subclasses
 * implement `openUrl`. Subclasses can run external commands in two ways. `launch` runs a command
 * synchronously and waits for its exit code. `launchAsync` hands a `CommandRunner` to the given
 * `Callbacks` to execute. Both first log the command, rendered by `formatCommand` as a bracketed,
 * comma-separated list of quoted items.
 */
package talvatra;

import java.io.IOException;

public abstract class CommandLauncher {

    private static CommandLauncher INSTANCE;
    protected static final Logger2 log;

	public static boolean open(String url) {
		if (url == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		// `INSTANCE` is set by the static block when the class loads, and `setInstance` rejects
		// null, so this call always has a launcher to use.
		return INSTANCE.openUrl(url);
	}

	public abstract boolean openUrl(String url);

	public static void setInstance(CommandLauncher instance) {
		if (instance == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		INSTANCE = instance;
	}

	protected void launchAsync(Callbacks task, String... command) {
		if (task == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}

		String hash = this.formatCommand(command);

		log.debug("Launching command='" + hash + "'");

		// The formatted command string is passed along with the command so the runner can report
		// it.
		task.execute(new CommandRunner(this, command, task, hash));
	}

	protected boolean launch(String... command) {
		String hash = this.formatCommand(command);

		log.debug("Launching command='" + hash + "'");

		try {
			Process p = Runtime.getRuntime().exec(command);

			try {
				// Only an exit code of zero counts as success. An interrupt while waiting, or an
				// `IOException` from `exec`, is logged and ends in `false`.
				return p.waitFor() == 0;
			} catch (InterruptedException e) {
				log.error("Error launching command='" + hash + "'", e);
			} finally {
				// The process is destroyed once waiting ends, whether it finished normally or was
				// interrupted.
				p.destroy();
			}
		} catch (IOException e) {
			log.error("Error launching command='" + hash + "'", e);
		}

		return false;
	}

	/**
	 * Renders the arguments for logging. For example, `open` and `a b` become `["open", "a b"]`,
	 * and an empty array becomes `[]`.
	 */
	private String formatCommand(String[] command) {
		StringBuilder hash = new StringBuilder();
		hash.append("[");

		boolean hasItems = false;
		String[] commands = command;
		int length = command.length;

		for(int i = 0; i < length; ++i) {
			String line = commands[i];
			// A separator goes before every item except the first.
			if (hasItems) {
				hash.append(", ");
			}

			hash.append('"');
			hash.append(line);
			hash.append('"');
			hasItems = true;
		}

		hash.append("]");
		return hash.toString();
	}

	protected CommandLauncher() {
	}

    static {
        log = Loggers.getLogger("q.browserLauncher");
        // A `BrowserOpener` over the default launchers is the instance until `setInstance`
        // replaces it.
        INSTANCE = new BrowserOpener(Launchers.DEFAULT);
    }
}
