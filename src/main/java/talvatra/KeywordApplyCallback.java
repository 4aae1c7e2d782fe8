/*
 * Runs when the keyword dialog is confirmed. It writes the chosen states into svn:keywords of
 * every queried file through KeywordTranslator and runs that through RefreshingCommand under the
 * change title.
 */
package talvatra;

class KeywordApplyCallback extends OkCancelHandler
{
  final KeywordDialog dialog;
  final KeywordResultHandler handler;

  KeywordApplyCallback( final KeywordResultHandler handler, final KeywordDialog dialog )
  {
    this.handler = handler;
    this.dialog = dialog;
  }

  @Override
  protected void onAffirm()
  {
    // Reads the KeywordSettings that KeywordDialog built in performOk, not the widgets.
    final KeywordSettings settings = dialog.getSettings();
    final KeywordTranslator command = new KeywordTranslator( this, handler.owner.files, "svn:keywords", false, settings );

    RefreshingCommand.run( handler.owner.context, command, StatusChangeRecorder.ofTitle( KeywordStrings.getChangeTitle() ) );
  }
}
