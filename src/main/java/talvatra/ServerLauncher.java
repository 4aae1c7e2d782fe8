/*
 * Shows the local-port error dialog, then disposes the display and exits with status 1.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

public class ServerLauncher {
	private static final Logger2 log = Loggers.getLogger("sc.server");

	public static void exitWithError() {
		new LocalPortErrorHandler().getOption();
		SwtThreads.disposeDisplay();
		System.exit(1);
	}

}
