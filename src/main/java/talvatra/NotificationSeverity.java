/*
 * Notification severity levels; the panel sorts them in the order ERROR, WARNING, INFO.
 */
package talvatra;

public enum NotificationSeverity {
	ERROR,
	WARNING,
	INFO;

	public static NotificationSeverity[] copyValues() {
		return NotificationSeverity.values().clone();
	}
}
