/*
 * Takes a notification's publish and snooze requests; DefaultNotificationService implements it.
 */
package talvatra;

public interface NotificationController {
    void publish(Notification notification);

    void snooze(Notification notification, int days);
}
