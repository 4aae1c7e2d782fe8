/*
 * Builds the confirmation that IgnoreAction shows for a directory-only selection with an
 * unversioned parent; the pattern dialog follows only if session.runBoolean returns true.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class IgnoreAllOperation implements ResultFactory
{
  final IgnoreAction owner;

  IgnoreAllOperation( final IgnoreAction owner )
  {
    this.owner = owner;
  }

  @Override
  public @NotNull BaseDialog create( @NotNull final DialogDisplayer displayer )
  {
    final TimedConfirmDialog dialog = new TimedConfirmDialog( IgnoreTexts.ignoreText(), IgnoreTexts.noVersionedParentFilesWarning(), null, IgnoreTexts.ignoreCaption(), false, null, displayer );

    dialog.markForceActive();

    return dialog;
  }
}
