/*
 * A notification whose body asks the user to download a new build to keep using the product after
 * a date.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

class ExpiryNotification extends Notification
{
  final AppBootstrap owner;

  ExpiryNotification(AppBootstrap owner, String id, String title, String description, NotificationSeverity severity, NotificationHandle handle, boolean showDetails, NotificationController controller)
  {
    super(id, title, description, severity, handle, showDetails, controller);

    this.owner = owner;
  }

  @Override
  public void render(ActionBuilder builder)
  {
    // A null builder is rejected with IllegalArgumentException before anything is appended.
    if (builder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    // The version string from BuildInfo2 is inserted as the name of what the user keeps using.
    builder.append(new StringBuilder().append("Please download a new build to continue using ").append(BuildInfo2.getVersion()).append(" after that date.").toString());
  }
}
