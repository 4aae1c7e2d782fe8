/*
 * Opens a revision-log chooser dialog for a repository target and routes the user's pick back
 * through one of three callbacks. Each public show or listen method calls load, which resolves the
 * target from the ChooserEnvironment and builds a RevisionChooserDialog. The dialog is seeded with
 * the current peg revision filter and the queued menu actions, then shown with a
 * BrowseLogCallback. That callback writes the chosen peg revision into currentFilter and clears
 * currentBrowser when the dialog closes, so currentBrowser is non-null only while a dialog is
 * open. The detached flag, checked by assertions, decides which entry points a browser accepts.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

import com.miratra.app.gui.DisposableView;

public final class LogBrowser implements DisposableView, ValueHolder {
  public static LogBrowser createBrowser(final ChooserEnvironment source, final ChooserContext query, final DialogDisplayer dialogs, final RevisionLookup options) {
    return new LogBrowser(source, query, dialogs, options, false);
  }

  public static LogBrowser createDetachedBrowser(final ChooserEnvironment contextSource, final ChooserContext query, final DialogDisplayer dialogs, final RevisionLookup options) {
    return new LogBrowser(contextSource, query, dialogs, options, false);
  }

  public static PegRevisionField openBrowser(
      final String shell,
      final AbstractRepositoryPathField rf,
      final ChooserContext query,
      final DialogDisplayer dialogs,
      final Composite parent,
      final String id) {
    // Index 4 counts from zero and refers to parent.
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    // Builds the environment from the path field plus the query's repository and location before
    // opening the field.
    final PegRevisionField result = openBrowserAt(shell, query, dialogs, createSource(rf, query.getRepository(), query.getLocation()), parent, id);

    // Ties the new peg revision field to the path field's editor through PropertyLinker before
    // handing it back.
    PropertyLinker.bind(new DelegatingProperty(result), new PathFieldAdapter(rf, rf.getEditor()), true);

    return result;
  }

  public static PegRevisionField openBrowserAt(
      final String shell,
      final ChooserContext query,
      final DialogDisplayer dialogs,
      final ChooserEnvironment source,
      final Composite parent,
      final String id
  ) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    // Browsers made here have no RevisionLookup and are not detached, so only addListener and
    // showAttached pass their assertions.
    final LogBrowser browser = new LogBrowser(source, query, dialogs, null, false);
    return PegRevisionField.create(shell, browser, parent, id);
  }

  /**
   * Holds the actions queued by addMenuItem. The list is passed to each dialog that load creates.
   */
  private final List pendingCallbacks = new ArrayList();
  private final ChooserEnvironment source;
  private final ChooserContext query;
  private final DialogDisplayer dialogs;
  private final RevisionLookup options;
  private final boolean detached;

  /**
   * Set by load and cleared by BrowseLogCallback when the dialog closes. While it is null,
   * isDisposed reports true and reloadLog does nothing.
   */
  RevisionChooserDialog currentBrowser;
  /**
   * Supplies the peg revision the next dialog starts at. It is updated from the dialog on
   * confirmation and through setRevision.
   */
  RevisionSpec currentFilter;
  /**
   * Once markLoaded has been called, true is passed to every later dialog.
   */
  private boolean loadingDone;

  private LogBrowser(
      final ChooserEnvironment source,
      final ChooserContext query,
      final DialogDisplayer dialogs,
      final RevisionLookup options,
      final boolean detachedBrowser) {
    this.source = source;
    this.query = query;
    this.dialogs = dialogs;
    this.options = options;
    detached = detachedBrowser;
  }

  @Override
  public void addListener(final ValueCallback cb) {
    // Listener mode needs an attached browser. The callback receives the long returned by the
    // dialog's perform.
    Log2.assertTrue(!detached);
    load(null, null, cb);
  }

  @Override
  public RevisionSpec getRevision() {
    return currentFilter;
  }

  @Override
  public void setRevision(final RevisionSpec filter) {
    currentFilter = filter;
  }

  public void showDetached(final ValueCallback cb) {
    Log2.assertTrue(detached);
    // Detached mode reports the dialog's selected range string.
    load(null, cb, null);
  }

  public void showAttached(final ValueCallback mergeCallback) {
    Log2.assertTrue(!detached);
    // Attached mode reports the dialog's path string.
    load(mergeCallback, null, null);
  }

  @Override
  public boolean isDisposed() {
    return currentBrowser == null || currentBrowser.isDisposed();
  }

  public void reloadLog() {
    if (currentBrowser != null) {
      currentBrowser.applySelection();
    }
  }

  public void addMenuItem(final Action2 a) {
    pendingCallbacks.add(a);
  }

  public void markLoaded() {
    loadingDone = true;
  }

  private void load(final ValueCallback mergeCallback, final ValueCallback rangeCallback, final ValueCallback revisionCallback) {
    final RepositoryTarget tc;
    // If resolving the target throws ProxyConfigException, its message is shown and no dialog
    // opens.
    try {
      tc = source.getTarget();
    }
    catch (ProxyConfigException e) {
      Dialogs.showDialog("Browse Log", e.getMessage(), null, false, dialogs);
      return;
    }

    if (tc == null) {
      Dialogs.showDialog("Browse Log", "No location selected.", null, false, dialogs);
      return;
    }

    // The dialog uses the resolved target's URL but takes its revision from currentFilter, with
    // null as the fallback, instead of from the target itself.
    final RepositoryTarget origin = RepositoryTarget.create(
        tc.getTarget(),
        RevisionSpec.getRevisionOrDefault(currentFilter, null)
    );

    final BranchLayout layout = source.getRevisionFor(origin.getTarget());
    currentBrowser = new RevisionChooserDialog(
        origin,
        source.getPath(),
        layout,
        source.getLabeler(),
        source.perform(),
        pendingCallbacks,
        loadingDone,
        PropertiesCache.getInstance(),
        query,
        options,
        detached,
        query.getRevisionInfo(),
        dialogs
    );
    // currentBrowser must be assigned before show, because BrowseLogCallback reads it back through
    // this owner.
    currentBrowser.show(new BrowseLogCallback(this, mergeCallback, rangeCallback, revisionCallback));
  }

  private static ChooserEnvironment createSource(final AbstractRepositoryPathField rf, final RevisionListener uc, final TextOutputProvider q) {
    // Without a RevisionListener, paths are labelled by PathRevisionLabeler.INSTANCE. Otherwise
    // they are labelled relative to the repository root.
    final PathFormatter labeler = uc != null
        ? new LayoutPathFormatter(uc.getRepositoryRoot())
        : PathRevisionLabeler.INSTANCE;

    return new RepositoryContext(rf, uc, labeler, q);
  }
}
