/*
 * Finds in the background whether the targets share an svn:executable state and hands the result
 * to ExecutableRunner. queryValue feeds each target's working-revision property into a
 * BooleanPropertyState. It returns null once hasChanged reports false or the item limit is passed,
 * and otherwise returns the state's last value.
 */
package talvatra;

import java.util.List;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

final class ExecutableQuery implements Operation {

  final List targets;
  final SvnContext revisionSource;

  public ExecutableQuery(@NotNull List targets, @NotNull SvnContext revisionSource) {
    if (targets == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (revisionSource == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    this.targets = targets;
    this.revisionSource = revisionSource;
  }

  @Override
  public EdtRunnable perform(Context session, CommandRequest global, CancelToken abortState) {
    final Boolean value = queryValue(session, global, abortState);
    return new ExecutableRunner(this, value);
  }

  @SneakyThrows
  private Boolean queryValue(Context session, CommandRequest global, CancelToken abortState) {
    // Stuff to determine the common executable state.

    final BooleanPropertyState valueState = new BooleanPropertyState();
    // As in the EOL query, x is tested before it is decremented. Starting from 100, the 102nd item
    // returns null even if every value agreed, so at most 101 items can yield a value.
    int x = 100; // Limits the number of queried items
    final ProgressIterator trace = new ProgressIterator(targets, global, "Querying {0}");
    while (trace.hasNext()) {
      AbortException.check(abortState);

      final LocalRoot source = trace.nextWithProgress();
      final PropertyEntry2 property = PropertyFetcher.fetchPropertyFor(source, "svn:executable", Revision.WORKING, session);
      valueState.update(property);
      if (!valueState.hasChanged()) {
        return null;
      }

      if (x < 0) {
        return null;
      }
      x--;
    }
    return valueState.getLastValue();
  }
}
