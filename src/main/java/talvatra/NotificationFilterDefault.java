/*
 * A do-nothing NotificationFilter used as NotificationFilter.DEFAULT. It discards suppression and
 * read marks, so every notification is always publishable and never read.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class NotificationFilterDefault implements NotificationFilter {
	@Override
	public void suppressUntil(@NotNull Notification notification, long suppressedUntil) {
	}

	@Override
	public boolean isPublishable(@NotNull Notification notification, long now) {
		return true;
	}

	@Override
	public void markRead(@NotNull Notification notification) {
	}

	@Override
	public boolean isRead(@NotNull Notification notification) {
		return false;
	}
}
