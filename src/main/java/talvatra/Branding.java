package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The brand the application is shipped under: its name and its texts and links, by key.
 */
public interface Branding {

  /**
   * The product name, used as the title of messages.
   */
  @NotNull
  String getName();

  /**
   * The label of the purchase button.
   */
  @NotNull
  String getTitle();

  /**
   * The text that leads a purchase reminder.
   */
  @NotNull
  String getText();

  /**
   * The brand's text for the key, such as the purchase page opened from a notification, with the
   * argument filled in where the text takes one.
   */
  @NotNull
  String format(@NotNull String key, @Nullable String argument);
}
