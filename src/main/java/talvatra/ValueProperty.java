/*
 * Revision number and revision spec of a value that can be read, written and observed; reading the
 * number can throw AppException.
 */
package talvatra;

public interface ValueProperty
{
  Long getRevisionNumber() throws AppException;

  RevisionSpec getRevisionSpec();

  void setRevisionNumber( Long revision );

  void setRevisionSpec( RevisionSpec revision );

  void addChangeListener( com.miratra.app.gui.ValueListener listener );
}
