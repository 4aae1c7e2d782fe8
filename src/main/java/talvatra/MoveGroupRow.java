/*
 * Mutable table row around a MoveGroup. It holds a checked flag, which starts true, and the chosen
 * candidate, which starts as the first one, the highest similarity. select asserts that a new
 * choice belongs to the group. appendDescription renders the chosen move as a phrase, picking the
 * wording by comparing names and parents.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

final class MoveGroupRow implements com.miratra.app.gui.Named
{
  private final MoveGroup group;
  private MoveCandidate selected;
  private boolean checked;

  public MoveGroupRow(final MoveGroup group)
  {
    this.group = group;
    // Groups are never empty, so index 0 always exists; it holds the top-scoring candidate.
    this.selected = (MoveCandidate)group.getCandidates().get(0);

    this.checked = true;
  }

  @Override
  public String getName()
  {
    return group.getTarget().getDisplayPath();
  }

  public boolean isChecked()
  {
    return checked;
  }

  public void setChecked(final boolean checked)
  {
    this.checked = checked;
  }

  public MoveGroup getGroup()
  {
    return group;
  }

  public LocalRoot getTarget()
  {
    return group.getTarget();
  }

  @NotNull
  public MoveCandidate getSelected()
  {
    MoveCandidate selected = this.selected;
    if (selected == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    else
    {
      return selected;
    }
  }

  public void select(final MoveCandidate selected)
  {
    Log2.assertTrue(group.getCandidates().contains(selected));
    this.selected = selected;
  }

  public void appendDescription(final com.miratra.app.gui.ActionBuilder builder)
  {
    LocalRoot source = selected.getSource();
    LocalRoot sourceParent = source.getParent(true);
    String sourceName = source.getName();

    LocalRoot target = selected.getTarget();
    LocalRoot targetParent = target.getParent(true);
    String targetName = target.getName();

    // When the names match, only the parent changed, so the text reads "moved from X to Y".
    if (Objects.equals(sourceName, targetName))
    {
      String sourceParentName = sourceParent.getName();
      String targetParentName = targetParent.getName();

      if (Objects.equals(sourceParentName, targetParentName))
      {
        sourceParentName = sourceParent.getDisplayPath();
        targetParentName = targetParent.getDisplayPath();
      }

      builder.append(" moved from ", TextStyles.SECONDARY);
      builder.append(sourceParentName);
      builder.append(" to " + targetParentName, TextStyles.SECONDARY);
    }
    else
    {
      // With different names, equal parents mean a rename in place; otherwise the file was both
      // moved and renamed.
      if (Objects.equals(sourceParent, targetParent))
      {
        builder.append(sourceName);
        builder.append(" renamed to ", TextStyles.SECONDARY);
        builder.append(targetName);
      }
      else
      {
        builder.append(source.getName());
        builder.append(" moved and renamed to ", TextStyles.SECONDARY);
        builder.append(target.getName());
      }
    }
  }
}
