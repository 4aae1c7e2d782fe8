/*
 * Mirrors a NotificationHandle in a status bar button. On each change it rebuilds its lists and
 * picks an icon for the most severe notification present. It also sets a tooltip counting new or
 * total notifications and hands the list to the panel. Clicking the button sends the current list
 * to the panel again through showPopup.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SwtThreads;

final class NotificationStatusBar implements NotificationHandleListener {
	private static final Logger2 log = Loggers.getLogger("sc.notification.statusbar");

	/**
	 * Snapshot of the handle's notifications, refilled on every change and passed to the panel.
	 */
	private final List notifications;
	/**
	 * Notifications the store does not report as suppressed, held without duplicates.
	 */
	private final List unreadNotifications;

	private final NotificationPanel panel;
	@NotNull
	private final NotificationService context;
	private final StatusBarIcons icons;
	private final ImageTooltipTarget statusItem;

	public NotificationStatusBar(@NotNull NotificationPanel panel, @NotNull StatusBarBuilder builder, @NotNull NotificationService context, @NotNull StatusBarIcons icons) {
		notifications = new ArrayList();
		unreadNotifications = new ArrayList();

		this.panel = panel;
		this.context = context;
		this.icons = icons;

		// The button is created with the info icon, then shows the empty icon and "No
		// notifications" until the first change arrives.
		this.statusItem = builder.createImageButton(this.icons.getInfoIcon(), new StatusItemSelectionListener(this));
		statusItem.setImage(this.icons.getEmptyIcon());
		statusItem.setTooltip("No notifications");
	}

	@Override
	public void onHandleChanged(@NotNull final NotificationHandle handle) {
		// The handle is read inside the UI task, so the list used is the one current when the task
		// runs.
		SwtThreads.runAsyncUnlessDisposed(new Runnable() {
			public void run() {
				notifications.clear();
				unreadNotifications.clear();

				List theNotifications = handle.getNotifications();
				NotificationStore store = context.getStore();

				List newNotifications = new ArrayList();
				boolean hasWarning = false;
				boolean hasError = false;

				for (Iterator iterator = theNotifications.iterator(); iterator.hasNext();) {
					Notification notification = (Notification)iterator.next();
					notifications.add(notification);
					hasWarning |= notification.getSeverity() == NotificationSeverity.WARNING;
					hasError |= notification.getSeverity() == NotificationSeverity.ERROR;

					// New means the store does not contain it. These entries drive the tooltip;
					// for example, 2 unseen out of 5 gives "2 new notifications".
					boolean isNew = !store.contains(notification);
					if (isNew) {
						newNotifications.add(notification);
					}

					boolean isUnread = !store.isSuppressed(notification);
					if (isUnread && !unreadNotifications.contains(notification)) {
						unreadNotifications.add(notification);
					}

					// The debug line starts with * for new and u for unsuppressed, followed by the
					// identity hash and the text.
					log.debug(
						(isNew ? "*" : " ") +
							(isUnread ? "u" : " ") +
							Debug.identityHash(notification) + " " +
							notification.getText());
				}

				Image image;
				// The icon follows the most severe notification: error, then warning, then info.
				// An empty list shows the empty icon and leaves image null, which selects the "No
				// notifications" tooltip.
				if (theNotifications.isEmpty()) {
					statusItem.setImage(icons.getEmptyIcon());
					image = null;
				} else if (hasError) {
					image = icons.getErrorIcon();
					statusItem.setImage(image);
				} else if (hasWarning) {
					image = icons.getWarningIcon();
					statusItem.setImage(image);
				} else {
					image = icons.getInfoIcon();
					statusItem.setImage(image);
				}

				String tooltipText;

				int newN = newNotifications.size();
				if (image == null) {
					tooltipText = "No notifications";
				} else if (newN > 0) {
					tooltipText = newN + " new notification" + (newN > 1 ? "s" : "");
				} else {
					int n = theNotifications.size();
					tooltipText = n + " notification" + (n > 1 ? "s" : "");
				}

				statusItem.setTooltip(tooltipText);

				// The panel copies this list, so clearing it at the next change does not affect
				// the panel.
				panel.setNotifications(notifications);
			}
		}, statusItem.getControl());
	}

	/**
	 * Does nothing when there are no notifications; otherwise it passes the current list to the
	 * panel again.
	 */
	final void showPopup() {
		if (notifications.isEmpty()) {
			return;
		}

		log.info("manually showing notification popup with " + notifications.size() + " notifications");
		panel.setNotifications(notifications);
	}
}
