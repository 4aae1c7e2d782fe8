/*
 * A notification with filler text and two links. The "remove" action closes it, and any other
 * action publishes a new error-level detail notification. Each detail gets a fresh id from a
 * per-instance counter and is sent to the handler given at construction.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

class NonBreakingSpaceNotification extends Notification
{
  /**
   * This counter counts the details created so far. Each new id is "error" plus the value before
   * the increment, giving error0, then error1, and so on.
   */
  private int errorCount;
  final NotificationService handler;
  final AppBootstrap owner;

  NonBreakingSpaceNotification(AppBootstrap owner, String id, String title, String description, NotificationSeverity severity, NotificationHandle handle, boolean showDetails, NotificationController controller, NotificationService handler)
  {
    super(id, title, description, severity, handle, showDetails, controller);

    this.errorCount = 0;
    this.owner = owner;
    this.handler = handler;
  }

  @Override
  public void render(ActionBuilder builder)
  {
    if (builder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    builder.append(" dfk fk sfjsd fd fs lf dfj ksdjf sdk fksdkf dskf s non-breakable-spaces\u00A0should\u00A0not\u00A0be\u00A0wrapped fdsfj dksfj sdkfj sdfj sdkf ksdjfksdj fkd sfksd f");

    builder.appendLineBreaks(2);
    builder.appendLink("Remove", "remove");
    // A non-breaking space between the two links keeps Remove and Add together on one line.
    builder.append("\u00A0");
    builder.appendLink("Add", "add");
  }

  @Override
  public void handleAction(String action)
  {
    if (action == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    if (action.equals("remove")) {
      close(false);
    } else {
      // Any action other than "remove", including "add", reaches this branch. The detail has no
      // title or handle, shows details, and takes this notification as its owner.
      Notification detail = new ErrorDetailNotification(this, "error" + this.errorCount++, null, "Information fjksdf sdkj fksdj fkjdsj fkds jfkdf sdjf sdfj sdjf sdfj sdjfjsd fkdsjf sdj f jsdf jsd jfsjdf sdj fsj df sdjf sdjf sdf sdfjsd fsdj fl sdjlfjsdl", NotificationSeverity.ERROR, null, true, this.handler);

      detail.publish();
    }
  }
}
