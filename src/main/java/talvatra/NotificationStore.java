/*
 * Read and suppression state of notifications, queried and changed one notification at a time.
 */
package talvatra;

public interface NotificationStore {
    void remove(Notification notification);

    boolean contains(Notification notification);

    void suppress(Notification notification);

    boolean isSuppressed(Notification notification);
}
