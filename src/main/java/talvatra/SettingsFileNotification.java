/*
 * A notification reporting unreadable settings files. It lists the given names in bold as an
 * English series, then says whether one backup or several were created.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import java.util.List;
import java.util.Set;

class SettingsFileNotification extends Notification
{
  final Set files;
  final List names;
  final AppBootstrap owner;

  SettingsFileNotification(AppBootstrap owner, String id, String title, String description, NotificationSeverity severity, NotificationHandle handle, boolean showDetails, NotificationController controller, Set files, List names)
  {
    super(id, title, description, severity, handle, showDetails, controller);

    this.owner = owner;

    this.files = files;

    this.names = names;
  }

  @Override
  public void render(ActionBuilder builder)

  {
    if (builder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }

    builder.append("Settings file");

    // The plural "s" depends on the size of files, while the listed items come from names, so the
    // two collections are counted separately.
    if (files.size() > 1) {
      builder.append("s");
    }
    builder.append(" ");

    int count = names.size();
    for (int i = 0; i < count; i++) {
      String name = (String)names.get(i);

      builder.setBold(true);
      builder.append(name);
      builder.setBold(false);

      // These separators build an English list: three names a, b, c give "a, b and c", two names
      // give "a and b", and one name gets no separator.
      if (i < count - 2)
        builder.append(", ");
      else if (i == count - 2) {
        builder.append(" and ");
      }
    }
    builder.append(" could not be read.");

    builder.appendLineBreaks(2);

    // Only a set of exactly one file gets the singular wording; an empty set takes the plural
    // branch.
    if (files.size() == 1)
      builder.append("A backup file was");
    else {
      builder.append("Backup files were");
    }
    builder.append(" created for further investigation.");
  }
}
