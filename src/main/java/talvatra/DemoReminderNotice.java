/*
 * Shows a purchase reminder as a notification. render writes the purchase text and a single button
 * through the builder, and handleAction opens a URL when that button's key is returned. The text,
 * the button title and the URL all come from owner.listener.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import org.jetbrains.annotations.NotNull;

class DemoReminderNotice extends Notification {
  final boolean isDemoUpdate;
  /**
   * Key given to the button in render and compared in handleAction; any other key is ignored.
   */
  private final String key2 = commandKey("purchase-update");
  final WorkingCopyOpener owner;

  DemoReminderNotice(WorkingCopyOpener opener, String id, String title, String text, NotificationSeverity severity, NotificationHandle target, boolean oneTime, NotificationController controller, boolean isDemoUpdate) {
    super(id, title, text, severity, target, oneTime, controller);
    this.owner = opener;
    this.isDemoUpdate = isDemoUpdate;
  }

  @Override
  public void render(@NotNull ActionBuilder builder) {
    builder.setText(PurchaseMessages.purchaseNoticeText(isDemoUpdate, owner.listener.getText()));
    builder.newLines(2);
    builder.addButton(owner.listener.getTitle(), key2);
  }

  @Override
  public void handleAction(@NotNull String key) {
    if (key2.equals(key)) {
      final String url = owner.listener.format("demo", null);
      CommandLauncher.open(url);
    }
  }

}
