/*
 * A button on the Information tab that asks the user to confirm an upgrade to the shown version
 * and build. On confirmation, UpgradeCallback runs the About dialog's upgrade runnable.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;

class UpgradeAction extends ToolButton {

	final VersionInfo version;
	final Integer build;
	final AboutTab owner;

	UpgradeAction(final AboutTab owner, final Image icon, final String text, final VersionInfo version, final Integer build) {
		super(icon, text);
		this.owner = owner;
		this.version = version;
		this.build = build;
	}

	@Override
	protected void onClick() {
		final TimedConfirmDialog confirmDialog = new TimedConfirmDialog("Upgrade Installation", "Do you want to upgrade the installation directory to version " + this.version.getVersion() + " #" + this.build + "?", "This will take a few moments and has to restart " + BuildInfo2.getVersion() + ".", "Upgrade Installation", false, null, this.owner.getDisplayer());
		confirmDialog.openThen(new UpgradeCallback(this));
	}
}
