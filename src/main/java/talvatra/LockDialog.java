/*
 * Builds the lock form for LockFilesAction. The comment editor comes from the injected
 * MessageEditorFactory, and the two options are check boxes. LockFilesCallback turns the stored
 * values into LockAction arguments.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Asks for a lock comment, steal-locks and update-to-HEAD. The values are captured in performOk
 * and returned by the getters afterwards.
 */
final class LockDialog extends MessageDialog
{
  /**
   * Factory for the comment editor, which supplies both a caption control and an editor control,
   * placed in the first two slots of the form.
   */
  private final MessageEditorFactory lockSession;

  private TextInput commentField;
  private CheckBoxField stealCheck;
  private CheckBoxField updateCheck;

  /**
   * These stay null and false until OK is pressed.
   */
  private String comment;
  private boolean stealLocks;
  private boolean updateToHead;

  public LockDialog( final MessageEditorFactory lockSession, final DialogDisplayer displayer )
  {
    super( 2160, LockStrings.getLockFilesHint(), LockStrings.getCommentHint(), AppIcons.getLock(), displayer );

    this.lockSession = lockSession;

    markForceActive();
    setTitle( LockStrings.getLockFilesTitle() );
    getOkAction().setText( LockStrings.getLockActionLabel() );
  }

  @Override
  protected @NotNull Control createContent( @NotNull final Composite parent )
  {
    final Composite panel = WidgetFactory.createCompositeWithOutline( parent );

    commentField = lockSession.create( LockStrings.getCommentCaption(), getDisplayer(), panel );
    stealCheck = new CheckBoxField( LockStrings.getStealLocksOption(), panel );
    updateCheck = new CheckBoxField( LockStrings.getUpdateBeforeOption(), panel );

    // Update-to-HEAD starts selected before each field receives the inherited dialogState.
    updateCheck.setSelected( true );

    commentField.setValue( dialogState );
    stealCheck.setValue( dialogState );
    updateCheck.setValue( dialogState );

    FormBuilder fb;

    fb = FormBuilder.create( panel );
    fb.newRow();
    fb.addSpacer();
    fb.addCell();
    fb.addFill();
    fb.addCell();
    fb.addSpacer();
    fb.addCell();
    fb.addSpacer();

    fb.place( commentField.getControl(), 0, 0, true, true, true, false );
    fb.place( commentField.getEditorControl(), 2, 0 );

    fb.place( stealCheck, 4, 0 );
    fb.place( updateCheck, 6, 0 );

    return panel;
  }

  @Override
  protected void performOk()
  {
    // Read before super.performOk, so the values are stored by the time the dialog finishes its OK
    // handling.
    comment = commentField.getValue();
    stealLocks = stealCheck.isSelected();
    updateToHead = updateCheck.isSelected();

    super.performOk();
  }

  public String getComment()
  {
    return comment;
  }

  public boolean isStealLocks()
  {
    return stealLocks;
  }

  public boolean isUpdateToHead()
  {
    return updateToHead;
  }
}
