/*
 * "Suggestion" column: its text is the target's display path, and its description comes from the
 * row's appendDescription.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class MoveSuggestionColumn extends AbstractStringLabelProvider<MoveGroupRow>
{
  public MoveSuggestionColumn()
  {
    super("Suggestion");
  }

  @Override
  protected String getText(@NotNull final MoveGroupRow p1)
  {
    return p1.getName();
  }

  @Override
  public void describe(@NotNull final MoveGroupRow p1, @NotNull final com.miratra.app.gui.ActionBuilder p2)
  {
    p1.appendDescription(p2);
  }
}
