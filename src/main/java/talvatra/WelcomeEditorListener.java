/*
 * Re-evaluates whether the welcome dialog's OK button is enabled whenever an option button
 * changes.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class WelcomeEditorListener implements EditorValueListener
{
  final WelcomePage page;

  WelcomeEditorListener( WelcomePage page )
  {
    this.page = page;
  }

  @Override
  public void editorChanged( @NotNull Editor editor )
  {
    page.updateNextEnabled();
  }
}
