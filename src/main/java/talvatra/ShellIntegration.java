/*
 * Installs and removes a macOS Finder context-menu plugin by keeping a symbolic link in the user's
 * contextual menu items folder that points at a plugin bundle inside the application root.
 * onFinished asks before installing, runs ln -s and then offers a Finder relaunch; uninstall
 * deletes the link, asking first if it points elsewhere. Preference changes are tracked through
 * linkedBefore: onCancelled records the current link setting, and onAccepted compares against that
 * snapshot and queues a ShellIntegrationToggle, which then uninstalls or installs.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import com.miratra.app.gui.SwtThreads;
import org.jetbrains.annotations.Nullable;

public final class ShellIntegration implements ActionCallback {
	private final ApplicationPreferences preferences;
	@Nullable
	private final String appRootPath;
	
	/**
	 * Snapshot of the link setting taken in onCancelled; defaults to false until then.
	 * ShellIntegrationToggle reads it to decide between uninstalling and installing.
	 */
	boolean linkedBefore;
	
	public ShellIntegration(ApplicationContext context, AppPaths appPaths) {
		preferences = context.getRepositoryAccess();
		appRootPath = AppBundleResolver.getAppRootPath(appPaths);
	}
	
	@Override
	public void onFinished(DialogDisplayer dd) {
		// All steps below block on dialogs and external processes, so this must not run on the UI
		// thread.
		SwtThreads.checkNotSwtThread();
		
		if (SystemInfo.isMac() && MacIntegrationSettings.isMacUpdatePluginEnabled()) {
			MacIntegrationSettings sis = preferences.getShellIntegrationSettings();
			// A user who declined before, or turned the link off in preferences, is not asked
			// again.
			if (!sis.isMacUpdatePluginLinkEnabled()) {
				return;
			}
			
			Logger2 logger = Loggers.getLogger("talvatra.system");
			
			if (appRootPath == null) {
				logger.warn("no .app found; not setting plugin link");
				return;
			}
			
			String pluginPath = appRootPath + '/' + "TalvaTra CM.plugin";
			File pluginRoot = new File(pluginPath);
			if (!pluginRoot.isDirectory()) {
				logger.warn("no plugin found (expected at " + pluginPath + ")");
				return;
			}
			
			File plugin = pluginFile();
			String pluginFilePath = plugin.getAbsolutePath();
			
			try {
				// The canonical path resolves the symbolic link, so a match means the link already
				// points at this application's plugin. If resolving fails, the exception is
				// ignored and the install prompt is shown anyway.
				if (plugin.getCanonicalPath().equals(pluginPath)) {
					logger.debug(pluginFilePath + " already pointing to the plugin");
					return;
				}
			} catch (IOException ignored) {  /* ignore */  }
			
			boolean install = Dialogs.confirm("Shell Integration", "Should the shell integration be installed?",
				"The shell integration will add additional SVN functionality to the Finder context menu. "
					+ "You can change your decision in the TalvaTra Preferences.",
				"Install", false, dd);
			
			if (!install) {
				// Declining turns the setting off, which makes the check above skip the prompt on
				// later runs.
				sis.setMacUpdatePluginLinkEnabled(false);
				return;
			}
			
			File pluginDir = plugin.getParentFile();
			if (!pluginDir.isDirectory()) {
				// mkdir creates only the last directory level; if a higher level is missing this
				// fails and the user is asked to create it.
				if (!pluginDir.mkdir()) {
					logger.warn("could not create directory " + pluginDir);
					Dialogs.showMessage("Shell Integration", "Creating the directory for the shell integration has failed",
						"Please create the directory '" + pluginDir.getAbsolutePath() + "' yourself and restart TalvaTra.",
						true, dd);
					return;
				}
			}
			
			// remove a possibly existing link first
			//noinspection ResultOfMethodCallIgnored
			plugin.delete();

			// ln -s fails when the link path already exists, which is why the old link is deleted
			// just above. The process gets 5000 milliseconds.
			Integer result = ProcessRunner.executeWithTimeout(new String[] {
				"ln", "-s", pluginPath, pluginFilePath,
			}, 5000, logger);
			// A null result counts as failure as well as any non-zero exit code.
			if (!Objects.equals(new Integer(0), result)) {
				Dialogs.showMessage("Shell Integration", "Installing the shell integration has failed.",
					"Please install it yourself according to the reference.", true, dd);
				return;
			}
			
			relaunchFinder("To make the shell integration work, the Finder needs to be restarted.", dd, logger);
		}
		
		
	}
	
	@Override
	public void onCancelled() {
		// Records the setting as it stands, so onAccepted can tell whether the user changed it.
		linkedBefore = preferences.getShellIntegrationSettings().isMacUpdatePluginLinkEnabled();
	}
	
	@Override
	public void onAccepted(Callbacks callbacks, DialogDisplayer dd) {
		if (!MacIntegrationSettings.isMacUpdatePluginEnabled()) {
			return;
		}
		
		// An unchanged setting needs no install or uninstall.
		if (preferences.getShellIntegrationSettings().isMacUpdatePluginLinkEnabled() == linkedBefore) {
			return;
		}
		
		callbacks.add(new ShellIntegrationToggle(this, dd));
	}
	
	/**
	 * Unlike onFinished, this does not check the platform or the UI thread; it relies on its
	 * caller for both.
	 */
	final void uninstall(DialogDisplayer dd) {
		Logger2 logger = Loggers.getLogger("talvatra.system");
		
		if (appRootPath == null) {
			logger.warn("no .app found; not removing plugin link");
			return;
		}
		
		String pluginPath = appRootPath + '/' + "TalvaTra CM.plugin";
		File pluginRoot = new File(pluginPath);
		if (!pluginRoot.isDirectory()) {
			logger.warn("no plugin found (expected at " + pluginPath + ")");
			return;
		}
		
		File plugin = pluginFile();
		// Nothing to remove when no link exists at the expected place.
		if (!plugin.exists()) {
			logger.info("no plugin link found");
			return;
		}
		
		String pluginFilePath = plugin.getAbsolutePath();
		
		try {
			// A link to some other plugin is only removed after the user confirms. If resolving
			// the path fails, the exception is ignored and the link is deleted without asking.
			if (!plugin.getCanonicalPath().equals(pluginPath)) {
				logger.debug(pluginFilePath + " does not  point to the plugin");
				
				boolean reallyRemove = Dialogs.confirm("Shell Integration", "Do you really want to uninstall the shell integration ('"
					+ pluginFilePath + "')?", "Currently, a shell integration different to the one of this TalvaTra version is installed.",
					"Uninstall", true, dd);
				if (!reallyRemove) {
					return;
				}
			}
		} catch (IOException ignored) { /* ignore */  }
		
		if (!plugin.delete()) {
			Dialogs.showMessage("Shell Integration", "Could not uninstall the shell integration.",
				"Please remove the link '" + pluginFilePath + "' yourself.", true, dd);
			return;
		}
		
		relaunchFinder("To fully uninstall the shell integration, the Finder needs to be restarted.", dd, logger);
	}
	
	/**
	 * Both callers return earlier when appRootPath is null, so the script path built here always
	 * has an application root. A null or non-zero exit result shows manual relaunch steps instead.
	 */
	private void relaunchFinder(String text, DialogDisplayer dd, Logger2 logger) {
		boolean doIt = Dialogs.confirm("Shell Integration", "Should the Finder be relaunched now?",
			text, "Relaunch Finder", false, dd);
		if (!doIt) {
			return;
		}

		String scriptPath = appRootPath + "/relaunch-finder.applescript";
		Integer result = ProcessRunner.executeWithTimeout(new String[] {
			"/usr/bin/osascript", scriptPath,
		}, 5000, logger);
		if (!Objects.equals(new Integer(0), result)) {
			Dialogs.showMessage("Shell Integration", "Relaunching the Finder has failed.",
				"Please relaunch the Finder yourself by clicking the Finder dock icon while holding down the ⌃ and ⌥ "
					+ "keys and selecting 'Relaunch' from the occurring context menu.", true, dd);
		}		
	}
	
	/**
	 * The link always lives at the same place under the user's home directory, whether installing
	 * or uninstalling.
	 */
	private static File pluginFile() {
		return new File(Settings.homeDirectory,
			"Library/Contextual Menu Items/TalvaTra CM.plugin");
	}
	
}
