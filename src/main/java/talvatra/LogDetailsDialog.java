/*
 * Opens a log window for a repository target and wires its parts together. show builds a
 * LogPanelController, then the private constructor creates a LogPageLoader that fills the
 * controller's model. The base window's lifecycle drives the rest. initShell creates the
 * LogDetailsPane, which createControl, layoutShell, showShell and closeContent all use, so it must
 * run before them. showShell attaches menus and seeds the model with the initial entries.
 * openContent starts continued loading. closeContent saves table state and then disposes the pane.
 * pathOf chooses, for an entry, the narrowest known URL that covers every path the entry changed.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class LogDetailsDialog extends LogWindow implements LogCallback {
  final TextOutput textOutput;
  private final LogPanelController logPanel;
  private final LogOperationContext revisionContext;
  private final boolean showAll;
  private final List filterItems;
  private final LogAnchor selectedEntry;
  private final LogPageLoader details;
  private LogDetailsPane dialogPane;

  /**
   * The error messages carry parameter indexes 0, 1, 3 and 6. selectedEntry (2) and root (5) are
   * not checked and may be null.
   */
  public static void show(@NotNull LogTarget destination, @NotNull List filterItems, LogAnchor selectedEntry, @NotNull LogOperationContext revisionContext, boolean showAll, LocalRootInfo root, @NotNull UiSettings settings) {
    if (destination == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    if (filterItems == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    if (revisionContext == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    if (settings == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
    LogHost host = revisionContext.getHost();
    // The controller takes its formatter and text output from the context, its table view state
    // from the tree UI settings, and its filter state from the host's filter configuration.
    LogPanelController panel = new LogPanelController(destination, revisionContext.getSelection(), revisionContext.getTextOutput(), host.getProject(), settings.getLogSettings().getTreeUiSettings(), host.getFilter().getFilterConfiguration());
    PanelBuilder progressPane = revisionContext.getRevisionSet().newBuilder("log");
    LogDetailsDialog dialog = new LogDetailsDialog(destination, panel, revisionContext, showAll, root, settings, filterItems, selectedEntry, progressPane);
    dialog.open();
  }

  private LogDetailsDialog(
      @NotNull LogTarget destination,
      @NotNull LogPanelController logPanel,
      @NotNull LogOperationContext revisionContext,
      boolean showAll,
      LocalRootInfo root,
      @NotNull UiSettings settings,
      List filterItems,
      LogAnchor selectedEntry,
      PanelBuilder progressPane
      ) {
    super(destination, logPanel, revisionContext, settings.getLogSettings(), root, progressPane);
    this.logPanel = logPanel;
    this.revisionContext = revisionContext;
    this.showAll = showAll;
    this.filterItems = filterItems;
    this.selectedEntry = selectedEntry;
    this.textOutput = revisionContext.getTextOutput();
    RootNodeProvider locator = new RootNodeProvider(this);
    // The loader writes into logPanel's model, so pages it loads show up in the same table the
    // controller manages.
    this.details = new LogPageLoader(destination, locator, revisionContext.getDepth(), revisionContext.getPreferences(), logPanel.getModel(), getView());
    setTitle(LogStrings.getTitle(revisionContext.getSelection().resolve(destination.getRepository().getContext())));
  }

  public void onRevisionLoaded(long pegRevision, CommandRequest commandContext, CancelToken cancelCallback) {
    // The range is pinned to the given peg revision. The model's current entries, read with
    // getEntries(false), are passed to the loader along with it.
    FixedRevisionResolver range = new FixedRevisionResolver(pegRevision);
    this.details.load(pegRevision, range, commandContext, cancelCallback, getContext(), this.logPanel.getModel().getEntries(false));
  }

  protected void initShell(Shell shell) {
    // showAll becomes the pane's showAuthors flag. This dialog is passed both as the controller
    // and as the LogCallback.
    dialogPane = new LogDetailsPane(this.showAll, getLogView(), this.revisionContext, this.logPanel, this, this.details, this, getView(), getDialogSupport(), getContext());
    dialogPane.init();
    // Applies the options page's settings to the pane's action registry against the view.
    dialogPane.apply(getView());
  }

  public void layoutShell(Shell shell) {
    dialogPane.apply(getView());
  }

  protected Control createControl(@NotNull Shell shell) {
    if (shell == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    return dialogPane.createControl(shell);
  }

  public RepoUrl pathOf(LogAnchor item) {
    // With a revision filter active, the entry's own path is returned and none of the checks below
    // run.
    if (dialogPane.isRevisionFilterActive())
      return item.getPath();
    // Example: changed paths /r/b1/src/A and /r/b1/doc/B with a URL of /r/b1/src. The check below
    // fails because doc/B lies outside src. The trunk is tried next, then the layout root /r/b1,
    // which contains both paths and is returned.
    RepoUrl changedPath = item.getEndRevision();
    // With no URL from getEndRevision, the log context's root URL is used.
    if (changedPath == null)
      return getLogContext().getRootUrl();
    if (containsAllChanges(item, changedPath))
      return changedPath;
    TagBranchLayout layout = this.revisionContext.getRootLocation().findLayout(changedPath, true);
    if (layout != null) {
      BranchLayout matcher = layout.getMatcher();
      if (matcher != null) {
        BranchLocation details = matcher.locate(changedPath);
        // If locate finds no match, trunk stays null and the trunk test is skipped.
        RepoUrl trunk = details != null ? matcher.getTrunkPath(details) : null;
        if (trunk != null && containsAllChanges(item, trunk))
          return trunk;
        RepoUrl root = layout.getRoot();
        // The layout root must contain the entry's URL itself as well as every changed path.
        if (root.contains(changedPath) && containsAllChanges(item, root))
          return root;
      }
    }
    // Fallback when no layout applies or no candidate covers all changes.
    return getLogContext().getRootUrl();
  }

  public List getEntries(boolean includeUnmerged, boolean flatView) {
    // The result is empty only when includeUnmerged differs from showAll while flatView equals it.
    // For example, with showAll false, includeUnmerged true and flatView false, the list is empty.
    // In every other case the filter table's validators are returned.
    if (showAll != includeUnmerged && !showAll != flatView)
      return Collections.emptyList();
    return logPanel.getFilterItems();
  }

  public boolean supportsFiltering() {
    return showAll;
  }

  protected LogViewerListener createListener(@NotNull LogPanel logPanel) {
    if (logPanel == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    return new EntryListenerAdapter(this, logPanel);
  }

  protected void showShell(Shell shell) {
    super.showShell(shell);
    // The table gets the pane's toolbar and context menu handlers. The controller's tree view gets
    // a LogContextMenu built by createDialog.
    getLogTable().setPopupMenuHandlers(dialogPane.createToolBarMenu(), dialogPane.createContextMenu());
    logPanel.setContextMenu(dialogPane.createDialog(shell));
    // addAction on the controller ignores a null action.
    logPanel.addAction(dialogPane.getShowChangesAction());
    logPanel.initView();
    // Entries and the selection are set last, after the renderer, row filter and actions are in
    // place.
    logPanel.getModel().setEntries(this.filterItems, this.selectedEntry);
  }

  protected void closeContent() {
    // Saves the revision table's state through PropertiesController.close before the pane is
    // disposed.
    logPanel.refreshPropertiesView();
    dialogPane.dispose();
    super.closeContent();
  }

  protected void openContent() {
    super.openContent();
    LogContinueAction.start(getLogContext(), this.revisionContext.getPreferences(), this.logPanel, logPanel.getModel(), getLogView().getTarget(), getContext(), this.revisionContext.getRepositoryContext().getExecutor());
  }

  public boolean isFlatView() {
    return logPanel.getModel().isFlatView();
  }

  public void setShowAll(boolean showAll) {
    // isFlatView reads this flag back from the model.
    logPanel.getModel().setFlatView(showAll);
    logPanel.clearFilter();
  }

  public List getVisibleEntries() {
    return logPanel.getModel().getEntries(true);
  }

  /**
   * The logPanel parameter hides the field of the same name. The field is reached as
   * this.logPanel, which formats the path. A null item only clears the panel.
   */
  void fillDetails(LogAnchor item, LogPanel logPanel) {
    if (logPanel == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    if (item == null) {
      logPanel.clear();
      return;
    }
    // getDate returns the log entry whose revision, date, author and changed paths are shown.
    final LogEntry3 entry = item.getDate();
    logPanel.showEntry(new EntryFetcher(this, item));
    DateFormat f = revisionContext.getHost().getProject().getLayout().getDateFormat();
    RepoUrl entryPath = item.getPath();
    // With no path, the Path row shows an empty string.
    final String revisionPath = entryPath != null ? this.logPanel.getRepository().format(entryPath) : "";
    // LinkedHashMap keeps insertion order, so rows always appear as Revision, Time, Author, Path.
    Map lines = new LinkedHashMap();
    lines.put(LogStrings.getRevisionLabel(), String.valueOf(entry.getRevision()));
    Date time = entry.getDate();
    // A missing date is shown as "?" rather than formatted.
    lines.put(LogStrings.getTimeLabel(), time != null ? f.format(time) : "?");
    lines.put(LogStrings.getAuthorLabel(), StringUtils.normalize(entry.getAuthor()));
    lines.put(LogStrings.getPathLabel(), revisionPath);
    logPanel.showMap(lines);
  }

  /**
   * Returns true only if every changed path of the entry lies under branch. An entry with no
   * changed paths therefore yields true.
   */
  private static boolean containsAllChanges(LogAnchor item, RepoUrl branch) {
    for (Iterator it = item.getDate().getChangedPaths().iterator(); it.hasNext();) {
      ChangedPath path = (ChangedPath)it.next();
      if (!branch.contains(path.getPath()))
        return false;
    }
    return true;
  }

  public RepoUrl pathOf(LogItem item) {
    // Delegates to the LogAnchor overload. A LogItem that is not a LogAnchor causes a
    // ClassCastException.
    return pathOf((LogAnchor)item);
  }
}
