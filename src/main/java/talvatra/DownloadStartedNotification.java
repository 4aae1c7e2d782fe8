/*
 * Notification published by UpdateNotifier.onNumber when a download starts; its body is one fixed
 * line saying the user will be notified again once the download has succeeded.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

class DownloadStartedNotification extends Notification {
  DownloadStartedNotification(UpdateNotifier updateNotifier, String id, String text, String message, NotificationSeverity severity, NotificationHandle model, boolean controller, NotificationController displayName) {
    super(id, text, message, severity, model, controller, displayName);
    this.updateNotifier = updateNotifier;
  }

  @Override
  public void render(ActionBuilder actionBuilder) {
    if (actionBuilder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    actionBuilder.appendText("After the new version has been downloaded successfully, you will be notified again.");
  }

  final UpdateNotifier updateNotifier;
}
