/*
 * Lets the user set, unset or leave unchanged each of six keywords for the files KeywordQuery
 * read. createContent builds the boxes and seeds them from the common settings or with
 * DONT_CHANGE. Each box change runs updateOkState through editorChanged. performOk then freezes
 * the six states into a new KeywordSettings, which KeywordApplyCallback reads.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * One tri-state box per keyword. OK is enabled only while at least one box is not DONT_CHANGE. The
 * chosen states are copied in performOk and read through getSettings.
 */
final class KeywordDialog extends MessageDialog implements EditorValueListener
{
  /**
   * Common states found by KeywordQuery, or null when the query gave up; read only in
   * createContent.
   */
  private final KeywordSettings initialKeywords;

  private TriStateBox authorBox;
  private TriStateBox dateBox;
  private TriStateBox idBox;
  private TriStateBox revisionBox;
  private TriStateBox urlBox;
  private TriStateBox headerBox;

  /**
   * A fresh KeywordSettings built from the boxes, separate from initialKeywords, so the dialog
   * does not modify the object it was seeded with.
   */
  private KeywordSettings result;

  public KeywordDialog( final KeywordSettings initialKeywords, final @NotNull DialogDisplayer displayer )
  {
    super( 268437600, KeywordStrings.getChangeName(), KeywordStrings.getSelectOptionHint(), displayer );

    this.initialKeywords = initialKeywords;

    setTitle( KeywordStrings.getChangeTitle() );
  }

  /**
   * Registered on all six boxes, so any box change re-evaluates whether OK may be pressed.
   */
  @Override
  public void editorChanged( @NotNull final Editor editor )
  {
    updateOkState();
  }

  @Override
  protected @NotNull Control createContent( @NotNull final Composite parent )
  {
    final Composite panel = WidgetFactory.createCompositeWithOutline( parent );

    authorBox = new TriStateBox( KeywordStrings.getAuthorLabel(), panel );
    dateBox = new TriStateBox( KeywordStrings.getDateLabel(), panel );
    idBox = new TriStateBox( KeywordStrings.getIdLabel(), panel );
    revisionBox = new TriStateBox( KeywordStrings.getRevisionLabel(), panel );
    urlBox = new TriStateBox( KeywordStrings.getUrlLabel(), panel );
    headerBox = new TriStateBox( KeywordStrings.getHeaderLabel(), panel );

    authorBox.addListener( this );
    dateBox.addListener( this );
    idBox.addListener( this );
    revisionBox.addListener( this );
    urlBox.addListener( this );
    headerBox.addListener( this );

    // Sets the OK button's first state from the boxes' values before they are seeded below; later
    // changes arrive through editorChanged.
    updateOkState();

    // A non-null value holds, per keyword, SET or UNSET where every queried file agreed, and
    // DONT_CHANGE where the files differed, as KeywordSettings.applyAndCheckChanged left it.
    if ( initialKeywords != null )
    {
      authorBox.setValue( initialKeywords.getAuthor() );
      dateBox.setValue( initialKeywords.getDate() );
      idBox.setValue( initialKeywords.getId() );
      revisionBox.setValue( initialKeywords.getRevision() );
      urlBox.setValue( initialKeywords.getUrl() );
      headerBox.setValue( initialKeywords.getHeader() );
    }
    else
    {
      // Null comes from KeywordQuery giving up, so no keyword is preset and the user must pick at
      // least one state before OK enables.
      authorBox.setValue( KeywordState.DONT_CHANGE );
      dateBox.setValue( KeywordState.DONT_CHANGE );
      idBox.setValue( KeywordState.DONT_CHANGE );
      revisionBox.setValue( KeywordState.DONT_CHANGE );
      urlBox.setValue( KeywordState.DONT_CHANGE );
      headerBox.setValue( KeywordState.DONT_CHANGE );
    }

    final FormBuilder builder = FormBuilder.create( panel );

    builder.newRow();

    builder.useGrid();
    builder.newRow();
    builder.addSpacer();
    builder.addCell();
    builder.addSpacer();
    builder.addCell();
    builder.addSpacer();
    builder.addCell();

    builder.addSpacer();
    builder.addCell();
    builder.addSpacer();
    builder.addCell();
    builder.addSpacer();
    builder.addCell();

    builder.addSpacer();

    builder.place( authorBox, 0, 0 );
    builder.place( dateBox, 2, 0 );
    builder.place( idBox, 4, 0 );

    builder.place( revisionBox, 6, 0 );
    builder.place( urlBox, 8, 0 );
    builder.place( headerBox, 10, 0 );

    return panel;
  }

  /**
   * The box values are copied here, before super.performOk, so getSettings does not read the
   * widgets.
   */
  @Override
  protected void performOk()
  {
    // The casts hold because TriStateBox registers only the three KeywordState constants as its
    // values.
    result = new KeywordSettings( (KeywordState)authorBox.getValue(),
                                  (KeywordState)dateBox.getValue(),
                                  (KeywordState)idBox.getValue(),
                                  (KeywordState)revisionBox.getValue(),
                                  (KeywordState)urlBox.getValue(),
                                  (KeywordState)headerBox.getValue() );
    super.performOk();
  }

  /**
   * Null until performOk has run.
   */
  public @NotNull KeywordSettings getSettings()
  {
    return result;
  }

  /**
   * Enabled when any of the six boxes asks for SET or UNSET; with all six at DONT_CHANGE there is
   * nothing to apply.
   */
  private void updateOkState()
  {
    getOkButton().setEnabled( authorBox.getValue() != KeywordState.DONT_CHANGE
                                || dateBox.getValue() != KeywordState.DONT_CHANGE
                                || idBox.getValue() != KeywordState.DONT_CHANGE
                                || revisionBox.getValue() != KeywordState.DONT_CHANGE
                                || headerBox.getValue() != KeywordState.DONT_CHANGE
                                || urlBox.getValue() != KeywordState.DONT_CHANGE );
  }
}
