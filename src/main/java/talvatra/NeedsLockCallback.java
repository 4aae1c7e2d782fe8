/*
 * Writes svn:needs-lock on every queried file through RefreshingCommand, with the value chosen
 * from what NeedsLockQuery read on the first file.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class NeedsLockCallback implements EdtRunnable
{
  final Boolean value;
  final NeedsLockQuery query;

  NeedsLockCallback( final NeedsLockQuery query, final Boolean value )
  {
    this.query = query;
    this.value = value;
  }

  @Override
  public void runInEdt( @NotNull final DialogDisplayer displayer )
  {
    // Identity comparison works because autoboxing the query's boolean yields the Boolean.FALSE
    // constant. A first file without the property gives "*", while true or a null result gives
    // null.
    final String propertyValue = Boolean.FALSE == value ? "*" : null;

    RefreshingCommand.run( query.context, new FixedPropertySetTask( query.files, "svn:needs-lock", propertyValue, false ), StatusChangeRecorder.ofTitle( LockStrings.getChangeNeedsLockName() ) );
  }
}
