/*
 * Controller that also exposes its notification store and creates named handles.
 */
package talvatra;

public interface NotificationService extends NotificationController {
    NotificationStore getStore();

    NotificationHandle createHandle(String name);
}
