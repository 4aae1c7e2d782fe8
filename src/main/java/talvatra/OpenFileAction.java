/*
 * Action, labelled with the given text, that copies the owner dialog's file path as an absolute
 * path to the clipboard of the composite's display.
 */
package talvatra;

import com.miratra.app.gui.SwtUtils;

import org.eclipse.swt.widgets.Composite;

class OpenFileAction extends Action2 {

	final FileInfoDialog owner;
	final Composite composite;

	OpenFileAction(final FileInfoDialog owner, final String displayText, final Composite composite) {
		super(displayText);
		this.owner = owner;
		this.composite = composite;
	}

	@Override
	protected void perform() {
		SwtUtils.copyToClipboard(this.owner.file.getAbsolutePath(), this.composite.getDisplay());
	}
}
