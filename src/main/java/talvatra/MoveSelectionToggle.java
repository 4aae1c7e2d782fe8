/*
 * Checkbox column bound to MoveGroupRow's checked flag; a null row reads as unchecked.
 */
package talvatra;

final class MoveSelectionToggle extends AbstractCheckboxColumn<MoveGroupRow>
{
  public MoveSelectionToggle()
  {
  }

  @Override
  protected boolean isChecked(final MoveGroupRow target)
  {
    return target != null && target.isChecked();
  }

  @Override
  protected void setChecked(final MoveGroupRow target, final boolean checked)
  {
    target.setChecked(checked);
  }
}
