/*
 * Reads svn:needs-lock at the working revision of the first non-null path. It reports true if the
 * property is present, false if absent, and null if there is no such path. Cancellation is checked
 * before each path; NeedsLockCallback uses the answer to pick the value for all files.
 */
package talvatra;

import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

final class NeedsLockQuery implements Operation
{
  final List files;
  final ActionContext context;

  public NeedsLockQuery( @NotNull final List files, @NotNull final ActionContext context )
  {
    this.files = files;
    this.context = context;
  }

  @Override
  public EdtRunnable perform( final Context svnContext, final CommandRequest request, final CancelToken progress )
  {
    final Boolean value = queryNeedsLock( svnContext, request, progress );

    return new NeedsLockCallback( this, value );
  }

  @SneakyThrows
  private Boolean queryNeedsLock( final Context context, final CommandRequest request, final CancelToken p )
  {
    final ProgressIterator pit = new ProgressIterator( files, request, "Querying {0}" );

    while ( pit.hasNext() )
    {
      ProgressCancelledException.checkCancelled( p );

      final LocalRoot root = pit.nextWithProgress();

      // Null entries are skipped, so the first non-null path is the one queried.
      if ( root == null )
      {
        continue;
      }

      // the first file decides the current state
      final PropertyEntry2 property = PropertyFetcher.fetchPropertyFor( root, "svn:needs-lock", Revision.WORKING, context );

      return property != null;
    }

    // Reached for an empty list or a list holding only nulls.
    return null;
  }
}
