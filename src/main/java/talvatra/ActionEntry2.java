package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * One action offered in the menu layout editor: its id and the display name, the menu path that
 * leads to it.
 */
final class ActionEntry2
{
  @NotNull
  final String name;

  @NotNull
  final ActionId action;

  ActionEntry2(@NotNull String name, @NotNull ActionId action)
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
