/*
 * Builds the confirmation for a selection that is not directory-only. The message depends on
 * recursive, and label carries either the unversioned-parent warning or the ignore-property hint
 * chosen by IgnoreAction.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class IgnoreSingleOperation implements ResultFactory
{
  final boolean recursive;
  final String label;
  final IgnoreAction owner;

  IgnoreSingleOperation( final IgnoreAction owner, final boolean recursive, final String label )
  {
    this.owner = owner;
    this.recursive = recursive;
    this.label = label;
  }

  @Override
  public @NotNull BaseDialog create( @NotNull final DialogDisplayer displayer )
  {
    final TimedConfirmDialog dialog = new TimedConfirmDialog( IgnoreTexts.ignoreText(), IgnoreTexts.confirmIgnoreDirectories( recursive ), label, IgnoreTexts.ignoreCaption(), false, null, displayer );

    dialog.markForceActive();

    return dialog;
  }
}
