/*
 * Base for notifications published through a NotificationController: it holds the immutable
 * category, key, text, severity, optional handle and dismissible flag, and forwards publish and
 * snooze to the controller. Subclasses render their body into an ActionBuilder; the button helpers
 * add the standard actions remind-later and never-again, which handleAction turns into snoozes of
 * 0 and -1 days. Category and key together form the unique key used for suppression.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Notification {
  /**
   * Publishing a notification evicts earlier published ones of the same category.
   */
  @NotNull
  private final String category;
  @Nullable
  private final String key;
  @NotNull
  private final String text;
  @NotNull
  private final NotificationSeverity severity;
  /**
   * Null sends the notification to every handle and wakes every pending handle on change.
   */
  @Nullable
  private final NotificationHandle handle;
  private final boolean dismissible;
  @NotNull
  private final NotificationController controller;

  /**
   * commandKey("save") gives "command-save".
   */
  public static String commandKey(String command) {
    return "command-" + command;
  }

  /**
   * Argument numbers in the messages are parameter positions: 0 category, 2 text, 3 severity, 6
   * controller; key and handle may be null.
   */
  protected Notification(@NotNull String category, @Nullable String key, @NotNull String text, @NotNull NotificationSeverity severity, @Nullable NotificationHandle handle, boolean dismissible, @NotNull NotificationController controller) {
    if (category == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if (text == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
    } else if (severity == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
    } else if (controller == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"6"}));
    } else {
      this.category = category;
      this.key = key;
      this.text = text;
      this.severity = severity;
      this.handle = handle;
      this.dismissible = dismissible;
      this.controller = controller;
    }
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(this.severity);
    sb.append(" [");
    // A WARNING with category update, no key and no handle prints as "WARNING [update-null] "
    // followed by its text.
    sb.append(this.uniqueKey());
    sb.append("] ");
    if (this.handle != null) {
      sb.append("(to: ");
      sb.append(this.handle.toString());
      sb.append(") ");
    }

    sb.append(this.text);
    return sb.toString();
  }

  public abstract void render(ActionBuilder actionBuilder);

  public void publish() {
    this.controller.publish(this);
  }

  @NotNull
  final String uniqueKey() {
    // A null key is joined as the text null, so category update with no key gives "update-null".
    String result = this.category + '-' + this.key;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    } else {
      return result;
    }
  }

  @NotNull
  public final String getCategory() {
    String result = this.category;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    } else {
      return result;
    }
  }

  @NotNull
  public final String getText() {
    String result = this.text;
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    } else {
      return result;
    }
  }

  public final NotificationSeverity getSeverity() {
    return this.severity;
  }

  @Nullable
  public final NotificationHandle getHandle() {
    return this.handle;
  }

  public final boolean isDismissible() {
    return this.dismissible;
  }

  public void handleAction(@NotNull String action) {
    if (action == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if (action.equals("remind-later")) {
      this.remindLater();
    } else if (action.equals("never-again")) {
      this.close(true);
    }

  }

  /**
   * By default a reminder just closes the notification for now; subclasses may override it, for
   * instance to snooze for some days.
   */
  protected void remindLater() {
    this.close(false);
  }

  public void dismiss() {
    this.close(false);
  }

  public final void close(boolean withoutReminding) {
    // -1 makes the service hand a deadline of 0 to the filter; 0 only removes it from the
    // published list.
    this.snooze(withoutReminding ? -1 : 0);
  }

  public void snooze(int snoozeDays) {
    this.controller.snooze(this, snoozeDays);
  }

  protected void addRemindLater(@NotNull ActionBuilder actionBuilder) {
    if (actionBuilder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      this.addButton("Remind me later", "remind-later", actionBuilder);
    }
  }

  protected void addDontShowAgain(@NotNull ActionBuilder actionBuilder) {
    if (actionBuilder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      this.addButton("Don't show again", "never-again", actionBuilder);
    }
  }

  protected void addButton(@NotNull String text, @NotNull String actionId, @NotNull ActionBuilder actionBuilder) {
    if (text == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else if (actionId == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
    } else if (actionBuilder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
    } else {
      // Every space becomes a non-breaking space, so text layout doesn't wrap a label between its
      // words.
      actionBuilder.addButton(text.replace(' ', '\u00a0'), actionId);
    }
  }

  protected void addSeparator(@NotNull ActionBuilder actionBuilder) {
    if (actionBuilder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
    } else {
      // A vertical bar between two non-breaking spaces separates buttons.
      actionBuilder.append("\u00a0|\u00a0");
    }
  }
}
