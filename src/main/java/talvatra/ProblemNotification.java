/*
 * Warning notification for the update failures that UpdateNotifier.onError does not route to a
 * dialog.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

class ProblemNotification extends Notification {
  @Override
  public void render(ActionBuilder actionBuilder) {
    if (actionBuilder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Shows the extra constructor argument s, not the message passed to the superclass; onError
    // supplies actual here and expected as the superclass message.
    actionBuilder.appendText(message);
  }

  ProblemNotification(UpdateNotifier updateNotifier, String id, String text, String message, NotificationSeverity severity, NotificationHandle model, boolean controller, NotificationController displayName, String s) {
    super(id, text, message, severity, model, controller, displayName);
    this.updateNotifier = updateNotifier;
    this.message = s;
  }

  final String message;
  final UpdateNotifier updateNotifier;
}
