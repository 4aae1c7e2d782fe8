/*
 * Registers the three KeywordState constants, UNSET, DONT_CHANGE and SET, through setValueFrom;
 * KeywordDialog casts this box's values back to KeywordState.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class TriStateBox extends ChoiceGroup
{
  public TriStateBox( final String label, final @NotNull Composite parent )
  {
    super( label, false, HashingEquivalence.IDENTITY, null, parent );

    setValueFrom( KeywordState.UNSET );
    setValueFrom( KeywordState.DONT_CHANGE );
    setValueFrom( KeywordState.SET );
  }
}
