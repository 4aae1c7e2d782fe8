/*
 * A notification whose body mixes ordinary wrappable text with a bold word. After one line break,
 * it ends with a single long slash-separated token that contains no spaces.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

class WrapTestNotification extends Notification
{
  final AppBootstrap owner;

  WrapTestNotification(AppBootstrap owner, String id, String title, String description, NotificationSeverity severity, NotificationHandle handle, boolean showDetails, NotificationController controller)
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

    builder.append("This is a longer text with short words. The next line will contain a ");
    builder.appendBold("long");
    builder.append(" word which must not be wrapped.");
    builder.appendLineBreaks(1);
    // The preceding sentence says this token must not be wrapped, so it is kept as one string with
    // no spaces.
    builder.append("dfksdjfkjsdkfjdsjfkdsjfjj/fsdjfksdkfjsdf7/fjdskfsdkfjfdsjfkdsfksdkjf/fdshfjdhsjfhsdfsdhflsfj");
  }
}
