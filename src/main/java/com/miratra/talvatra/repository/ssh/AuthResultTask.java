/*
 * A confirmation callback: when it runs, it stores the prepared SSH credentials on the server
 * settings and then runs the success action, in that order.
 */
package com.miratra.talvatra.repository.ssh;

import talvatra.ConfirmationCallback;

class AuthResultTask extends ConfirmationCallback {

	final SshAuthenticationPanel panel;
	final SshServerSettings settings;
	final SshSettings sshSettings;
	final Runnable onSuccess;

	AuthResultTask(
			final SshAuthenticationPanel panel,
			final SshServerSettings settings,
			final SshSettings sshSettings,
			final Runnable onSuccess) {
		this.panel = panel;
		this.settings = settings;
		this.sshSettings = sshSettings;
		this.onSuccess = onSuccess;
	}

	@Override
	public void run() {
		settings.setAuthentication(sshSettings);
		onSuccess.run();
	}

}
