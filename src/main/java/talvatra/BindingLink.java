/*
 * Copies the revision number and revision spec from one ValueProperty to another whenever it is
 * notified of a change.
 */
package talvatra;

class BindingLink implements com.miratra.app.gui.ValueListener
{
  private final ValueProperty source;
  private final ValueProperty target;
  private final boolean useDefaultWhenEmpty;

  public BindingLink( ValueProperty source, ValueProperty target, boolean useDefaultWhenEmpty )
  {
    this.source = source;
    this.target = target;
    this.useDefaultWhenEmpty = useDefaultWhenEmpty;
  }

  public void copyRevision( ValueProperty property )
  {
    try
    {
      // If reading the source throws AppException, the target's number is not set and the spec
      // copy below is skipped too.
      target.setRevisionNumber( source.getRevisionNumber() );
      RevisionSpec revision = source.getRevisionSpec();
      // An empty source spec keeps a target that is already at HEAD on HEAD, but only when
      // useDefaultWhenEmpty is set; otherwise the target's spec becomes null.
      if( revision == null && target.getRevisionSpec() == RevisionSpec.HEAD && useDefaultWhenEmpty )
        revision = RevisionSpec.HEAD;
      target.setRevisionSpec( revision );
    }
    catch( AppException e )
    {
      // Ignore and don't update
    }
  }

  @Override
  public void valueChanged( Object value )
  {
    // The notified value is cast to ValueProperty, but copyRevision always reads from source.
    copyRevision( (ValueProperty)value );
  }
}
