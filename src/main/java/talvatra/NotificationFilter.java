package talvatra;

public interface NotificationFilter {
	/**
	 * Shared no-op filter: publishes everything, remembers nothing and reports nothing as read.
	 */
	public static final NotificationFilter DEFAULT = new NotificationFilterDefault();

	/**
	 * Suppress the given <code>notification</code> until <code>suppressedUntil</code>.
	 */
	void suppressUntil(Notification notification, long suppressedUntil);

	/**
	 * Gets whether the given <code>notification</code> can be published now.
	 */
	boolean isPublishable(Notification notification, long now);

	/**
	 * Marks the given <code>notification</code> as being read.
	 */
	void markRead(Notification notification);

	/**
	 * Gets whether the given <code>notification</code> has been read.
	 */
	boolean isRead(Notification notification);
}
