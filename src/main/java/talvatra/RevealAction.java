/*
 * A button that passes its directory to the FileRevealer's reveal method on every click.
 */
package talvatra;

import java.io.File;

import org.eclipse.swt.graphics.Image;

class RevealAction extends ToolButton {

	final FileRevealer revealer;
	final File directory;
	final AboutTab owner;

	RevealAction(final AboutTab owner, final Image icon, final String text, final FileRevealer revealer, final File directory) {
		super(icon, text);
		this.owner = owner;
		this.revealer = revealer;
		this.directory = directory;
	}

	@Override
	protected void onClick() {
		this.revealer.reveal(this.directory);
	}
}
