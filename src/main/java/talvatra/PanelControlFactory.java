/*
 * Adapts the manager's shared panel to Transformer2. transform casts its source to a Composite,
 * creates the panel control in it and moves that control above its siblings in drawing order.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class PanelControlFactory implements Transformer2 {
	final NotificationManager manager;

	PanelControlFactory(NotificationManager manager) {
		this.manager = manager;
	}

	@NotNull
	public Control createControl(@NotNull Composite parent) {
		Control ctrl = manager.panel.createControl(parent);
		ctrl.moveAbove(null);
		return ctrl;
	}

	@Override
	@NotNull
	public Object transform(Object source) {
		return createControl((Composite)source);
	}
}
