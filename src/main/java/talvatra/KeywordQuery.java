/*
 * Reads the svn:keywords property at the working revision of each selected file and hands the
 * common states to KeywordResultHandler. queryKeywords feeds each property through
 * KeywordAccumulator and checks cancellation before each file. It returns null as soon as no
 * keyword agrees or too many files were read.
 */
package talvatra;

import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

final class KeywordQuery implements Operation
{
  final List files;
  final SvnContext context;

  public KeywordQuery( final @NotNull List files, final @NotNull ActionContext context )
  {
    this.files = files;
    this.context = context;
  }

  @Override
  public EdtRunnable perform( final Context svnContext, final CommandRequest request, final CancelToken progress )
  {
    final KeywordSettings keywordSettings = queryKeywords( svnContext, request, progress );

    return new KeywordResultHandler( this, keywordSettings );
  }

  @SneakyThrows
  KeywordSettings queryKeywords( final Context context, final CommandRequest request, final CancelToken p )
  {
    final KeywordAccumulator accumulator = new KeywordAccumulator();
    // Counts down once per file after the checks and first drops below zero on the check for file
    // 102. A selection of 102 or more files therefore gives null, while 101 files can still return
    // settings.
    int n = 100;

    final ProgressIterator pit = new ProgressIterator( files, request, "Querying {0}" );

    while ( pit.hasNext() )
    {
      ProgressCancelledException.checkCancelled( p );

      final PropertyEntry2 propertyEntry = PropertyFetcher.fetchPropertyFor( pit.nextWithProgress(), "svn:keywords", Revision.WORKING, context );

      accumulator.accept( propertyEntry );

      if ( !accumulator.merge() )
      {
        // no keyword has the same state for all files queried so far
        return null;
      }

      if ( n < 0 )
      {
        // give up after about 100 files
        return null;
      }

      n--;
    }

    return accumulator.getSettings();
  }
}
