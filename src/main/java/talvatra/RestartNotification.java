/*
 * Notification shown after an update download succeeds: it asks for a restart, offers a restart or
 * exit button and, when UpdateNotifier has a changelog URL, a changelog button. handleAction maps
 * the two button keys back to the restarter and to opening that URL.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import org.jetbrains.annotations.NotNull;

class RestartNotification extends Notification {
    RestartNotification(UpdateNotifier updateNotifier, String id, String text, String message, NotificationSeverity severity, NotificationHandle model, boolean controller, NotificationController displayName) {
        super(id, text, message, severity, model, controller, displayName);
        this.updateNotifier = updateNotifier;
    }

    @Override
    public void render(@NotNull ActionBuilder actionBuilder) {
        String productVersion = BuildInfo2.getVersion();
        actionBuilder.appendText(productVersion + " needs to be restarted now for the changes to take effect.");
        actionBuilder.addSpacing(2);
        // The label depends on the restarter state: "Restart" when canRestart() is true, "Exit"
        // otherwise.
        addButton(updateNotifier.restarter.canRestart() ? "Restart " + productVersion : "Exit " + productVersion, "restart", actionBuilder);
        // The separator and changelog button appear only with a changelog URL, and handleAction
        // tests the same condition before opening it.
        if (updateNotifier.changelogUrl != null) {
            addSeparator(actionBuilder);
            addButton("Show Changelog", "show-change-log", actionBuilder);
        }
    }

    @Override
    public void handleAction(@NotNull String s) {
        if (s.equals("restart")) {
            updateNotifier.restarter.restart();
        }
        else if (updateNotifier.changelogUrl != null && s.equals("show-change-log")) {
            CommandLauncher.open(updateNotifier.changelogUrl);
        }
    }

    final UpdateNotifier updateNotifier;
}
