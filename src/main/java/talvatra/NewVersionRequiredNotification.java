/*
 * Notification published by UpdateNotifier.onOpen for a build that needs a manual update; its body
 * is one fixed line telling the user where to download the new version.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

class NewVersionRequiredNotification extends Notification {
  NewVersionRequiredNotification(UpdateNotifier updateNotifier, String id, String text, String message, NotificationSeverity severity, NotificationHandle model, boolean controller, NotificationController displayName) {
    super(id, text, message, severity, model, controller, displayName);
    this.updateNotifier = updateNotifier;
  }

  @Override
  public void render(ActionBuilder actionBuilder) {
    if (actionBuilder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    actionBuilder.appendText("Visit http://www.vendor.example to download the new version.");
  }

  final UpdateNotifier updateNotifier;
}
