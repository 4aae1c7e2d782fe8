/*
 * Notification telling the user that changed preferences need a restart. It shows one button,
 * labelled Restart or Exit depending on whether a launcher command exists.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

class RestartNotice
extends Notification {

  final Restarter restarter;

  RestartNotice(Restarter restarter, String id, String associatedId, String text, NotificationSeverity severity, NotificationHandle handle, boolean dismissible, NotificationController connection) {
    super(id, associatedId, text, severity, handle, dismissible, connection);
    this.restarter = restarter;
  }

  @Override
  public void render(ActionBuilder builder) {
    if (builder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    String version = BuildInfo2.getVersion();
    // The version string is built into both the message and the button label.
    builder.addText("Some preferences options have been changed that only will be applied if " + version + " was restarted.");
    builder.addSpacing(2);
    if (this.restarter.canRestart()) {
      // Both buttons send the same restart action; restart decides between relaunch and plain exit.
      builder.addButton("Restart " + version, "restart");
    } else {
      builder.addButton("Exit " + version, "restart");
    }
  }

  @Override
  public void handleAction(String action) {
    if (action == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Any other action string is ignored, so only the button added in render triggers restart.
    if (action.equals("restart")) {
      this.restarter.restart();
    }
  }
}
