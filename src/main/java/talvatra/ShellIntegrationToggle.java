/*
 * Applies a changed link preference: it uninstalls when the link was enabled before, and otherwise
 * installs through onFinished.
 */
package talvatra;

class ShellIntegrationToggle implements Runnable {
	final ShellIntegration owner;
	final DialogDisplayer dd;

	ShellIntegrationToggle(ShellIntegration owner, DialogDisplayer dd) {
		this.owner = owner;
		this.dd = dd;
	}

	@Override
	public void run() {
		if (owner.linkedBefore) {
			owner.uninstall(dd);
		} else {
			owner.onFinished(dd);
		}
	}		
}
