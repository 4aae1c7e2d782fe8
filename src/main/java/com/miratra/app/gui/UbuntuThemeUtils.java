/*
 * On Linux, checks whether the system reports Ubuntu and, if so, whether the GTK theme is one of
 * two named themes. It does this by running external commands and comparing their trimmed output
 * case-insensitively. install must be called on the SWT thread and creates the single static
 * instance. Until then, and on any other system, isUnfocusedSelection returns false. The theme
 * result is cached in gtkThemeMatches and reset to unknown whenever the display fires
 * SWT.Settings, so the next query runs the command again.
 */
package com.miratra.app.gui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

import talvatra.Logger2;
import talvatra.Loggers;
import talvatra.SystemInfo;

public final class UbuntuThemeUtils implements Listener {

	public static void install(@NotNull Display display) {
		SwtThreads.checkSwtThread();

		if (!SystemInfo.isLinux()) {
			return;
		}

		instance = new UbuntuThemeUtils(display);
	}

	/**
	 * Returns true only for an event whose detail has SWT.SELECTED on a control without focus, and
	 * only while the theme check matches.
	 */
	public static boolean isUnfocusedSelection(@NotNull Event event) {
		SwtThreads.checkSwtThread();

		if (instance == null || !instance.isAmbianceTheme()) {
			return false;
		}

		boolean selected = (event.detail & SWT.SELECTED) != 0;
		boolean focusControl = ((Control) event.widget).isFocusControl();
		return selected && !focusControl;
	}

	private UbuntuThemeUtils(@NotNull Display display) {
		// The distribution check runs only once. The Settings listener is added only when it
		// matched, so elsewhere the cached theme result is never cleared.
		this.ubuntuDetected = matchesCommandOutput("/usr/bin/lsb_release -is", "ubuntu");
		if (ubuntuDetected) {
			display.addListener(SWT.Settings, this);
		}
	}

	@Override
	public void handleEvent(Event event) {
		gtkThemeMatches = null;
	}

	private boolean isAmbianceTheme() {
		if (!ubuntuDetected) {
			return false;
		}

		if (gtkThemeMatches == null) {
			gtkThemeMatches = matchesCommandOutput("/usr/bin/gconftool --get /desktop/gnome/interface/gtk_theme", "ambiance", "radiance");
		}
		return gtkThemeMatches;
	}

	/**
	 * A command that fails with IOException is logged and counts as no match.
	 */
	private boolean matchesCommandOutput(String command, String... allowedResults) {
		String output;
		try {
			output = runCommand(command).trim();
		} catch (IOException e) {
			LOG.error("Could not run " + command, e);
			return false;
		}

		for (String allowedResult : allowedResults) {
			if (allowedResult.equalsIgnoreCase(output)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Output lines are joined without separators. Only standard output is read, and the exit code
	 * is not checked.
	 */
	private String runCommand(String command) throws IOException {
		LOG.info("Executing " + command);
		Process process = Runtime.getRuntime().exec(command);
		String result;
		try (InputStream is = process.getInputStream()) {
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = br.readLine();
			while (line != null) {
				sb.append(line);
				line = br.readLine();
			}

			result = sb.toString();
			LOG.info("Output: " + result);
		}

		return result;
	}

	private static final Logger2 LOG = Loggers.getLogger("q.ubuntuThemeUtils");

	private static UbuntuThemeUtils instance;

	private final boolean ubuntuDetected;

	/**
	 * null if unknown.
	 */
	private Boolean gtkThemeMatches;
}
