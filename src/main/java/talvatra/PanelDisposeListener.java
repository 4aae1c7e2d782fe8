package talvatra;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class PanelDisposeListener implements Listener {
	final FontSettingsPanel panel;
	PanelDisposeListener(final FontSettingsPanel panel) { this.panel = panel; }
	@Override
	public void handleEvent(final Event event) { panel.disposePreviewFont(); }
}
