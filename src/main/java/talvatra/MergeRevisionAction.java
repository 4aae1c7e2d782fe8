/*
 * Log-view action that, for a single selected entry, opens an AnnotateView dialog and, on
 * confirmation, hands the AnnotateCommand built by MergeRevisionTask to the consumer. Instances
 * come only from create, which returns null unless the log fetcher reports expired. The Object
 * overloads required by ActionBase null-check and cast to LogSelection, then delegate to the typed
 * versions.
 */
package talvatra;

import java.util.List;

public final class MergeRevisionAction extends ActionBase {
  final DialogDisplayer options;
  final ContextConsumer consumer;

  public static MergeRevisionAction create(LogSelection selection, ContextConsumer consumer, DialogDisplayer options) {
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Returns null, meaning no action, when getLogFetcher().isExpired() is false; callers must
    // handle a null result.
    return !selection.getRepositoryContext().getLogFetcher().isExpired() ? null : new MergeRevisionAction(selection, consumer, options);
  }

  private MergeRevisionAction(LogSelection selection, ContextConsumer consumer, DialogDisplayer options) {
    super(selection);
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.consumer = consumer;
    this.options = options;
    // Runs after consumer and options are assigned, so anything initialize reaches already sees
    // both fields set.
    initialize();
  }

  protected boolean isApplicable(LogSelection selection) {
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Applies only when isEnabled is false and listEntries with deleted paths included and the
    // other two flags off returns exactly one entry; zero or several entries make it inapplicable.
    return !selection.isEnabled() && selection.listEntries(true, false, false).size() == 1;
  }

  protected boolean canExecute(LogSelection selection) {
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return isApplicable(selection);
  }

  protected void execute(LogSelection selection) {
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    final LogOperationContext context = selection.getRepositoryContext();
    List entries = selection.listEntries(true, false, false);
    // execute repeats the listEntries query used by isApplicable, so this single-entry check holds
    // only if the selection did not change between the two calls.
    Log2.assertTrue(entries.size() == 1);

    final LogItem entry = (LogItem) entries.get(0);
    final AnnotateView dlg = new AnnotateView(entry.getPath(), context.getHost(), context.getRepositoryContext(), options, context.getLogFetcher().isExpired());
    dlg.show(new MergeRevisionTask(this, entry, dlg, selection, context));
  }

  @Override
  protected boolean canExecute(Object selection) {
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // A selection of any type other than LogSelection fails here with a ClassCastException.
    return canExecute((LogSelection) selection);
  }

  @Override
  protected void execute(Object selection) {
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    execute((LogSelection) selection);
  }

  @Override
  protected boolean isApplicable(Object selection) {
    if (selection == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return isApplicable((LogSelection) selection);
  }
}
