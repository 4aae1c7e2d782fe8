/*
 * Alternatives column for move rows. Its level is the number of candidates beyond the first, e.g.
 * 3 candidates give 2. Text is shown only when there is more than one candidate, and a single
 * candidate yields null.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

final class MoveGroupSuffixLabel extends AbstractLongLabelProvider<MoveGroupRow>
{
  public MoveGroupSuffixLabel()
  {
    super(MoveDetectionTexts.getAlternativesName());
  }

  @Override
  public String getText(@NotNull final MoveGroupRow p1)
  {
    return p1.getGroup().getCandidates().size() > 1 ? super.getText(p1) : null;
  }

  @Override
  protected long getLevel(final MoveGroupRow target)
  {
    return (long)(target.getGroup().getCandidates().size() - 1);
  }
}
