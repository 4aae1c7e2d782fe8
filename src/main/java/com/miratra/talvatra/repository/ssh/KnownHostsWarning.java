/*
 * Notification published when the user's known_hosts file exists but could not be loaded; it keeps
 * the file and the IOException so render can name the path and the cause.
 */
package com.miratra.talvatra.repository.ssh;

import com.miratra.app.gui.ActionBuilder;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

import talvatra.Notification;
import talvatra.NotificationController;
import talvatra.NotificationHandle;
import talvatra.NotificationSeverity;
import talvatra.PathAliases;

class KnownHostsWarning extends Notification {
	final File file;
	final IOException readError;
	final SshConnectionManagerImpl owner;

	KnownHostsWarning(SshConnectionManagerImpl owner, String key, String category, String text, NotificationSeverity severity, NotificationHandle handle, boolean notifyInCommitLog, NotificationController controller, File file, IOException readError) {
		super(key, category, text, severity, handle, notifyInCommitLog, controller);
		this.owner = owner;
		this.file = file;
		this.readError = readError;
	}

	@Override
	public void render(@NotNull ActionBuilder builder) {
		builder.append("The file ");
		// The absolute path goes through the default PathAliases, so the message may show an
		// aliased form instead of the raw path.
		builder.append(PathAliases.createDefault().resolve(file.getAbsolutePath()));
		builder.append(" could not be read. Cause: " + readError.getMessage());
	}
}
