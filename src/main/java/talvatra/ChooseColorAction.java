/*
 * Opens a color dialog for the row selected in the owner panel's color list. When the user
 * confirms a color, it is stored in that row's entry and the list is redrawn.
 */
package talvatra;

import com.miratra.app.gui.ColorValue;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;

class ChooseColorAction extends Action2 {
	final Composite parent;
	final DiffColorsPanel owner;

	ChooseColorAction(DiffColorsPanel owner, Composite container) {
		super();
		this.owner = owner;
		this.parent = container;
	}

	@Override
	protected void execute() {
		 ColorEntry selected = (ColorEntry)owner.colorList.getSelectedRow();
		 if (selected == null) {
			 return;
		 }
		 ColorDialog dialog = new ColorDialog(parent.getShell());
		 dialog.setRGB(selected.color.toRgb());
		 RGB pick = dialog.open();
		 // A null result means the dialog was cancelled, so the entry keeps its old color.
		 if (pick == null) {
			 return;
		 }
		 selected.color = new ColorValue(pick.red, pick.green, pick.blue);
		 owner.colorList.refreshAll();
	}
}
