/*
 * Wires the notification UI around one NotificationPanel. The panel is shared by the status bar
 * that attachTo creates and by every control factory that getControlFactory returns.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class NotificationManager {
	final NotificationPanel panel;
	@NotNull
	private final NotificationService context;
	@NotNull
	private final NotificationHandle host;

	public NotificationManager(@NotNull NotificationService context, @NotNull NotificationHandle host) {
		panel = new NotificationPanel(context);

		this.context = context;
		this.host = host;
	}

	public void attachTo(@NotNull StatusBarBuilder builder) {
		NotificationStatusBar statusBar = new NotificationStatusBar(panel, builder, context, NotificationIcons.getIcons());
		// The status bar becomes the handle's listener, so each handle change updates the icon,
		// the tooltip and the panel.
		host.setListener(statusBar);
	}

	public Transformer2 getControlFactory() {
		return new PanelControlFactory(this);
	}

}
