/*
 * An immutable pair of a display name and an ActionId, both set once in the constructor and marked
 * non-null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * One action offered in the menu layout editor: its id and the display name, the menu path that
 * leads to it.
 */
final class AvailableActionEntry
{
  @NotNull
  final String name;

  @NotNull
  final ActionId action;

  AvailableActionEntry(@NotNull String name, @NotNull ActionId action)
  {
    this.name = name;
    this.action = action;
  }

  @NotNull
  public String getName()
  {
    return name;
  }

  @NotNull
  public ActionId getAction()
  {
    return action;
  }
}
