/*
 * Tool button that lets a user pick a revision for its PegRevisionField through a ValueHolder. The
 * value it receives back becomes the field's revision.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class RevisionSelectButton extends ToolButton
    implements ValueCallback
{
  private final ValueHolder callback;
  private final PegRevisionField owner;

  public RevisionSelectButton( PegRevisionField owner, ValueHolder callback )
  {
    super( Icons3.getEditorChooser(), DialogMessages.withEllipsis( "Select" ) );
    this.callback = callback;
    this.owner = owner;
  }

  @Override
  protected void onClick()
  {
    // A click registers this button as a listener on the holder; the holder's answer arrives
    // through consume.
    callback.addListener( this );
  }

  public void selectRevision( @NotNull Long revision )
  {
    owner.setRevisionNumber( revision );
    // setRevisionNumber sets the updating flag, which stops editorChanged from firing, so the
    // change is reported explicitly here.
    owner.fireChange();
  }

  @Override
  public void consume( @NotNull Object object )
  {
    // The consumed object is expected to be a Long; any other type fails the cast.
    selectRevision( (Long)object );
  }
}
