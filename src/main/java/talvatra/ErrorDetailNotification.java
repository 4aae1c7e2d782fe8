/*
 * A notification whose body is fixed filler text in which one phrase is joined by non-breaking
 * spaces, so that phrase should stay on one line. It keeps a reference to the notification that
 * created it.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

class ErrorDetailNotification extends Notification
{
  final NonBreakingSpaceNotification owner;

  ErrorDetailNotification(NonBreakingSpaceNotification owner, String id, String title, String description, NotificationSeverity severity, NotificationHandle handle, boolean showDetails, NotificationController controller)
  {
    super(id, title, description, severity, handle, showDetails, controller);

    this.owner = owner;
  }

  @Override
  public void render(ActionBuilder builder)
  {
    // A null builder is rejected with IllegalArgumentException before any text is appended.
    if (builder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    builder.append(" dfk fk sfjsd fd fs lf dfj ksdjf sdk fksdkf dskf s non-breakable-spaces\u00A0should\u00A0not\u00A0be\u00A0wrapped fdsfj dksfj sdkfj sdfj sdkf ksdjfksdj fkd sfksd f");
  }
}
