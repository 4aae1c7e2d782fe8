/*
 * Editor for a revision that offers a HEAD choice and a numbered-revision choice with a text field
 * that also works as a spinner from 1 to Integer.MAX_VALUE. When a ValueHolder is given, a select
 * button is added and the holder's revision spec acts as a peg: a typed revision above the peg is
 * rejected. The updating flag stops editorChanged from reacting while the code itself changes the
 * buttons. Enablement combines the inherited enabled state with a second flag set through
 * setEnabled3.
 */
package talvatra;

import java.util.Objects;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.WidgetFactory;

public final class PegRevisionField extends LabeledEditor
    implements EditorValueListener, EditorHandler
{
  /**
   * Full variant with a select button backed by revisionFunction.
   */
  public static PegRevisionField create( String startPrefix, ValueHolder revisionFunction,
                                         @NotNull Composite parent, String pageId )
  {
    return new PegRevisionField( startPrefix, revisionFunction,
        ResourceStrings.getHeadLabel(), ResourceStrings.getRevisionLabel(), parent, pageId );
  }

  /**
   * Variant without a ValueHolder, so it has no select button and no peg check.
   */
  public static PegRevisionField createSimple( String startPrefix, String pegLabel, @NotNull Composite parent )
  {
    return new PegRevisionField( startPrefix, null, ResourceStrings.getHeadLabel(), pegLabel, parent, null );
  }

  private final Composite container;
  private final LimitedTextField revisionChooser;
  private final ButtonBinding pegField;
  private final ButtonBinding revisionField;
  private final SpinnerField revisionResolver;
  private final ToolButton selectButton;
  private final ValueHolder revisionHolder;
  /**
   * Second enable flag, independent of isEnabled(); when false, the revision choice is turned off.
   */
  private boolean enabled;
  /**
   * True while setRevisionNumber or setRevisionSpec run, so the button notifications they cause
   * don't refire through editorChanged.
   */
  private boolean updating;

  private PegRevisionField( String name, ValueHolder revisionHolder,
                            String pegFieldText, String revisionFieldText, @NotNull Composite parent, String pageId )
  {
    super( name, parent );
    this.enabled = true;
    this.revisionHolder = revisionHolder;
    container = WidgetFactory.createCompositeWithOutline( parent );
    ButtonStyler style = new ButtonStyler();
    pegField = new ButtonBinding( pegFieldText, style, container );
    Editor.setEditorId( pegField, pageId + "-" + pegField.getValue() );
    revisionField = new ButtonBinding( LabelFactory.withColon( revisionFieldText ), style, container );
    Editor.setEditorId( revisionField, pageId + "-" + revisionField.getValue() );
    Composite panel = WidgetFactory.createCompositeWithOutline( container );
    revisionChooser = LimitedTextField.createMultiLine( null, panel );
    Editor.setEditorId( revisionChooser, pageId + "-" + revisionChooser.getLabelText() );
    revisionChooser.setChangeListener( this );
    FormBuilder builder;
    // Without a holder the text field fills the row alone; with one, the select button is placed
    // two columns to its right.
    if( revisionHolder == null )
    {
      builder = FormBuilder.on( panel );
      builder.gap();
      builder.fillRow();
      builder.place( revisionChooser.getEditorControl(), 0, 0, 1, 1, false, true, false, true );
      selectButton = null;
    }
    else
    {
      selectButton = new RevisionSelectButton( this, revisionHolder );
      Button button = selectButton.createButton( panel );
      builder = FormBuilder.on( panel );
      builder.fillRow();
      builder.indent();
      builder.fillRow();
      builder.gap();
      builder.place( revisionChooser.getEditorControl(), 0, 0, 1, 1, false, true, false, true );
      builder.place( button, 0, 2 );
    }
    // Wraps the text field so that values are parsed and set as integers from 1 to
    // Integer.MAX_VALUE.
    revisionResolver = new SpinnerField( revisionChooser, 1, java.lang.Integer.MAX_VALUE );
    revisionChooser.initialize();
    // The HEAD button is notified before this object listens to either button, so this starting
    // choice triggers no editorChanged call.
    pegField.notifyChanged();
    pegField.setChangeListener( this );
    revisionField.setChangeListener( this );
    builder = FormBuilder.on( container );
    builder.spacer();
    builder.alignTop();
    builder.spacer();
    builder.indent();
    builder.spacer();
    builder.gap();
    builder.place( pegField.getEditorControl(), 0, 0, 1, 1, false, true, false, true );
    builder.place( revisionField.getEditorControl(), 0, 2, 1, 1, false, true, false, true );
    builder.place( panel, 0, 4 );
    // Brings the text field and select button in line with whichever button the notifications
    // above left selected.
    refreshState();
  }

  @NotNull
  @Override
  public Control getEditorControl()
  {
    return container;
  }

  @Override
  public void editorChanged( @NotNull Editor editor )
  {
    // Ignores changes made by setRevisionNumber or setRevisionSpec. Otherwise any change is passed
    // on through fireChange, and a button toggle also updates enablement and moves focus.
    if( updating ) return;
    if( editor == pegField || editor == revisionField )
    {
      refreshState();
      requestFocus();
    }
    fireChange();
  }

  @Override
  public void edit( @NotNull Editor editor ) throws AppException
  {
    if( editor == revisionChooser )
    {
      try
      {
        // Reading the value only validates the typed text; a ProxyConfigException from the spinner
        // is turned into a message for the user.
        revisionResolver.getValue();
      }
      catch( ProxyConfigException e )
      {
        throw new AppException( "Please enter a valid revision." );
      }
    }
  }

  @Override
  public void setValue( @NotNull MnemonicBuilder builder )
  {
    pegField.setValue( builder );
    revisionField.setValue( builder );
    if( selectButton != null )
      builder.addButton( selectButton.getButton() );
  }

  @Override
  protected void onEnabledChanged()
  {
    final boolean isEnabled = isEnabled();
    getControl().setEnabled( isEnabled );
    // With both flags on, selectOnly receives the inherited state for both buttons; with
    // setEnabled3(false), only the HEAD button stays usable.
    if( enabled )
      ButtonBinding.selectOnly( isEnabled, pegField, revisionField );
    else
    {
      revisionField.setEnabled2( false );
      pegField.setEnabled2( isEnabled );
    }
    // The text field needs the inherited state, the setEnabled3 flag and a selected revision
    // button all at once.
    revisionChooser.setEnabled2( isEnabled && enabled && revisionField.isSelected() );
    if( selectButton != null )
      selectButton.setEnabled( isEnabled && enabled );
  }

  @Override
  public void requestFocus()
  {
    if( revisionField.isSelected() )
      revisionChooser.requestFocus();
    else
      super.requestFocus();
  }

  public Control getFocusControl()
  {
    if( revisionField.isSelected() )
      return revisionChooser.ensureTextWidget();
    else
      return pegField.getEditorControl();
  }

  public Long getRevisionNumber()
  {
    try
    {
      // Returns null both when HEAD is chosen and when the text fails to parse, so callers cannot
      // tell these apart.
      return resolveRevision( "" );
    }
    catch( AppException e )
    {
      return null;
    }
  }

  public void setRevisionNumber( Long revision )
  {
    updating = true;
    try
    {
      try
      {
        // Setting a value equal to the current one returns early; the finally block still clears
        // updating.
        Long oldRevision = resolveRevision( "" );
        if( Objects.equals( revision, oldRevision ) )
          return;
      }
      catch( AppException ignored )
      {
        // Ignore invalid value and overwrite
      }
      // A number selects the revision button and fills the field; null switches to HEAD without
      // clearing the text.
      if( revision != null )
      {
        revisionResolver.setIntValue( revision.intValue() );
        revisionField.notifyChanged();
      }
      else
        pegField.notifyChanged();
      refreshState();
    }
    finally
    {
      updating = false;
    }
  }

  public void setRevisionSpec( RevisionSpec revisionSpec )
  {
    updating = true;
    try
    {
      // A null spec counts as HEAD. The HEAD button is only enabled for HEAD; any other spec
      // forces the revision choice.
      final boolean head = revisionSpec == null || revisionSpec == RevisionSpec.HEAD;
      pegField.setEnabled2( head );
      if( !head )
      {
        revisionField.notifyChanged();
        refreshState();
      }

      if( revisionHolder != null )
        revisionHolder.setRevision( revisionSpec );

      try
      {
        Long current = resolveRevision( "" );
        Long spec = RevisionSpec.getRevisionOrDefault( revisionSpec, current );
        // Clamps the typed revision to the spec's number. For example, a current value of 120 with
        // a spec of 100 becomes 100, a current value of 80 stays, and an empty field takes the
        // spec's value.
        if( (current == null && spec != null) || (current != null && spec != null && current > spec) )
          setRevisionNumber( spec );
      }
      catch( AppException ignored )
      {
        // Ignore invalid value
      }
    }
    finally
    {
      updating = false;
    }
  }

  public void setEnabled3( boolean enabled )
  {
    // Repeating the current value does nothing, so onEnabledChanged runs only on a real change.
    if( this.enabled == enabled )
      return;
    this.enabled = enabled;
    onEnabledChanged();
  }

  public RevisionSpec getRevisionSpec()
  {
    // No holder or a selected HEAD button means there is no peg spec.
    if( revisionHolder == null )
      return null;
    if( pegField.isSelected() )
      return null;
    return revisionHolder.getRevision();
  }

  public void clear()
  {
    // Switches to HEAD, empties the spinner and clears the holder's spec.
    pegField.notifyChanged();
    revisionResolver.setValue( (Integer) null );
    if( revisionHolder != null )
      revisionHolder.setRevision( null );
  }

  public Long resolveRevision( String revisionPrefix ) throws AppException
  {
    if( pegField.isSelected() )
      return null;
    // The peg is the number of the holder's spec; it is absent when getRevisionSpec returns null.
    final Long peg = RevisionSpec.getRevisionOrDefault( getRevisionSpec(), null );
    if( peg != null )
      Log2.assertTrue( revisionChooser.isEnabled() );
    // The prefix is handed to the spinner's parseRequired and also starts the peg error message.
    int revision = revisionResolver.parseRequired( revisionPrefix );
    // With a peg of 50, a typed 50 passes and a typed 60 is rejected.
    if( peg != null && peg < revision )
      throw new AppException( revisionPrefix + " The revision must be less or equal than the peg-revision." );
    return new Long( revision );
  }

  public void attach( EditorRunner editorRunner )
  {
    // Registers the revision button and the text field so the runner can route them to edit() for
    // validation.
    editorRunner.submit( revisionField, this );
    editorRunner.submit( revisionChooser, this );
  }

  public String getRevisionText()
  {
    return revisionChooser.getText();
  }

  // Other names the callers use for the methods above.

  public Long getRevision()
  {
    return getRevisionNumber();
  }

  public void setRevision( Long revision )
  {
    setRevisionNumber( revision );
  }

  public Long parseRevision( String revisionPrefix ) throws AppException
  {
    return resolveRevision( revisionPrefix );
  }

  public void registerWith( EditorRunner editorRunner )
  {
    attach( editorRunner );
  }

  public String getText()
  {
    return getRevisionText();
  }

  /**
   * Follows only the revision button's selection, without the enable flags that onEnabledChanged
   * combines.
   */
  private void refreshState()
  {
    final boolean isChooser = revisionField.isSelected();
    revisionChooser.setEnabled2( isChooser );
    if( selectButton != null )
      selectButton.setEnabled( isChooser );
  }
}
