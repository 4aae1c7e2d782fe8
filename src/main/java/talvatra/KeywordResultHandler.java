/*
 * In runInEdt, opens KeywordDialog preset with the common settings from KeywordQuery, or with
 * every box at DONT_CHANGE when they are null. KeywordApplyCallback then applies the choice.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class KeywordResultHandler implements EdtRunnable
{
  final KeywordSettings settings;
  final KeywordQuery owner;

  KeywordResultHandler( final KeywordQuery owner, final KeywordSettings settings )
  {
    this.owner = owner;
    this.settings = settings;
  }

  @Override
  public void runInEdt( @NotNull final DialogDisplayer displayer )
  {
    final KeywordDialog dialog = new KeywordDialog( settings, displayer );

    dialog.show( new KeywordApplyCallback( this, dialog ) );
  }
}
