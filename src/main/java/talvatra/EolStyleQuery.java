/*
 * Runs in the background to find the EOL style the targets share, then hands it to EolStyleRunner
 * for the dialog. queryStyle reads svn:eol-style at the working revision of each target into an
 * EolStyleCollector. It returns null as soon as two styles differ or the item limit is passed.
 * perform then replaces a null result with the project default style.
 */
package talvatra;

import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

final class EolStyleQuery implements Operation {

  final List targets;
  final SvnContext revisionSource;
  private final EolStyle defaultStyle;

  public EolStyleQuery(@NotNull List targets, @NotNull SvnContext revisionSource, @NotNull EolStyle defaultStyle) {
    if (targets == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (revisionSource == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    if (defaultStyle == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    this.targets = targets;
    this.revisionSource = revisionSource;
    this.defaultStyle = defaultStyle;
  }

  @Override
  public EdtRunnable perform(Context session, CommandRequest global, CancelToken abortState) {

    EolStyle currentStyle = queryStyle(session, global, abortState);

    // Fall back to the default style if there is no common one.
    if (currentStyle == null) {
      currentStyle = defaultStyle;
    }

    return new EolStyleRunner(this, currentStyle);
  }

  @SneakyThrows
  EolStyle queryStyle(Context session, CommandRequest global, CancelToken abortState) {
    // Stuff to determine common EOL style.

    final EolStyleCollector collector = new EolStyleCollector();
    // x is tested before it is decremented. Starting from 100, x is -1 after 101 items, so the
    // 102nd item returns null even if every style matched. At most 101 items can yield a common
    // style.
    int x = 100; // Limits the number of queried items
    final ProgressIterator trace = new ProgressIterator(targets, global, "Querying {0}");
    while (trace.hasNext()) {
      // Checked before each read, so a cancellation takes effect between items.
      AbortException.check(abortState);

      final LocalRoot source = trace.nextWithProgress();
      final PropertyEntry2 property = PropertyFetcher.fetchPropertyFor(source, "svn:eol-style", Revision.WORKING, session);
      collector.add(property);
      if (!collector.step()) {
        return null;
      }

      if (x < 0) {
        return null;
      }
      x--;
    }
    return collector.getStyle();
  }
}
