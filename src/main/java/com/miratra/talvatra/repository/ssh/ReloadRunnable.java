package com.miratra.talvatra.repository.ssh;

/**
 * Runs the inherited OK action once authentication has succeeded.
 */
class ReloadRunnable implements Runnable {

	final SshAuthenticationPanel panel;

	ReloadRunnable(SshAuthenticationPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		panel.superPerformOk();
	}

}
