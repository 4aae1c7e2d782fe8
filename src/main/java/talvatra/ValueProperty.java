package talvatra;

/**
 * A revision number plus an optional revision spec, with listeners told about changes.
 */
public interface ValueProperty
{
  Long getRevisionNumber() throws AppException;

  Revision2 getRevisionSpec();

  void setRevisionNumber( Long revision );

  void setRevisionSpec( Revision2 revision );

  void addChangeListener( com.miratra.app.gui.ValueListener listener );
}
