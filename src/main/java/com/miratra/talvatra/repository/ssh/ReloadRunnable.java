package com.miratra.talvatra.repository.ssh;

/**
 * Runs the inherited shell preparation once authentication has succeeded.
 */
class ReloadRunnable implements Runnable {

	final SshAuthenticationPanel panel;

	ReloadRunnable(SshAuthenticationPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.superPrepareShell();
	}

}
