/*
 * Reads a node's bugtraq properties and then lets the user edit them in a dialog. buildResult
 * receives the fetched property list, converts it into BugtraqProperties and wraps it in a
 * BugtraqPropertiesRunner. On the event thread that runner calls applyProperties, which shows
 * BugtraqPropertiesPage with a BugtraqSetPropertiesCommand bound to the same root.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Starts reading and showing bugtraq properties for given {@link ChangeItem}.
 */
final class BugtraqPropertiesTask extends PropertyFetcher {

  /**
   * Kept for BugtraqSetPropertiesCommand, which runs its write operation in this context.
   */
  final SvnContext target;

  public BugtraqPropertiesTask(@NotNull AbstractEntry item, @NotNull SvnContext target) {
    super(item.getEntry(), null);

    if (target == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    this.target = target;
  }

  @Override
  protected EdtRunnable buildResult(@NotNull LocalRoot context, @NotNull List properties, @NotNull Context session) {
    if (context == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (properties == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    if (session == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));

    final BugtraqProperties bugtraqProperties = BugtraqProperties.fromSvnProperties(properties);

    return new BugtraqPropertiesRunner(this, bugtraqProperties, context);
  }

  /**
   * The root the properties were read from is passed on to the command, so the edited values are
   * written back to that same root.
   */
  void applyProperties(@Nullable BugtraqProperties bugtraqProperties, LocalRoot context, DialogDisplayer options) {
    BugtraqPropertiesPage dialog = new BugtraqPropertiesPage(bugtraqProperties, options);
    dialog.show(new BugtraqSetPropertiesCommand(this, dialog, context));
  }
}
