/*
 * Builds the pattern input dialog, prefilled from IgnoreExternalsAction.buildIgnorePattern over
 * the files. create delegates to createPatternDialog, so IgnoreAction can cast the result of
 * runResult to IgnorePatternInputDialog.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class IgnoreFilesOperation implements ResultFactory
{
  final List files;
  final IgnoreAction owner;

  IgnoreFilesOperation( final IgnoreAction owner, final List files )
  {
    this.owner = owner;
    this.files = files;
  }

  public @NotNull IgnorePatternInputDialog createPatternDialog( @NotNull final DialogDisplayer displayer )
  {
    return new IgnorePatternInputDialog( IgnoreExternalsAction.buildIgnorePattern( files ), displayer );
  }

  @Override
  public @NotNull BaseDialog create( @NotNull final DialogDisplayer displayer )
  {
    return createPatternDialog( displayer );
  }
}
