/*
 * A notification whose body is a fixed paragraph of short words. The paragraph states it should
 * wrap easily without growing too tall.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

class LongTextNotification extends Notification
{
  final AppBootstrap owner;

  LongTextNotification(AppBootstrap owner, String id, String title, String description, NotificationSeverity severity, NotificationHandle handle, boolean showDetails, NotificationController controller)
  {
    super(id, title, description, severity, handle, showDetails, controller);

    this.owner = owner;
  }

  @Override
  public void render(ActionBuilder builder)

  {
    // A null builder is rejected with IllegalArgumentException before any text is appended, as in
    // the other render methods.
    if (builder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    // The same two sentences appear twice, which makes the text long enough to span several lines.
    builder.append("This is a longer text with short words. It should be wrapped easily and must not be rendered too long (in the height). This is a longer text with short words. It should be wrapped easily and must not be rendered too long (in the height).");
  }
}
