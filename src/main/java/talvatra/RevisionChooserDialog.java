/*
 * Dialog that shows a repository target's revisions in a table and returns the user's choice: one
 * entry, or in multi-select mode a formatted set of revision ranges. createContent builds the peg
 * revision field, the five-column table, the refresh button, the busy image and, when it has
 * actions, an Options menu, and hands a LogCacheManager the target. onOpened then seeds the view
 * from revisionSource and loads more only when needed. setEntries replaces rows but keeps the
 * selection by revision number. performOk copies the choice into fields, and perform,
 * getPathString, getSelectedRange and getPegRevision answer from those fields afterwards.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuButton;
import com.miratra.app.gui.ColumnTableSettings;
import com.miratra.app.gui.WindowBounds;

final class RevisionChooserDialog extends ValidatedDialog implements TextOutput, ProgressView, PathFormatter, com.miratra.app.gui.DisposeCheck {

  /**
   * Per-target store of previously loaded entries; onOpened reads it, together with isComplete, to
   * decide whether a fresh load is needed.
   */
  private final PropertiesCache revisionSource;
  private final AnimatedBusyIndicator imageLoader;
  private final RevisionLookup revisionFilter;
  /**
   * Action2 items listed first in the Options menu, in list order.
   */
  private final List extraActions;
  private final boolean showStopOnCopy;
  private final ChooserContext context16;
  private final boolean multiSelect;
  private final RepositoryTarget target;
  private final RepoUrl path;
  private final BranchLayout revisionInfo;
  private final TextOutput parentChooser;
  private final PathFormatter pathLabeler;

  /**
   * Cleared only when a non-empty list lands in an empty table, so the first row is auto-selected
   * at most once.
   */
  private boolean firstLoad = true;
  private PegRevisionField pegField;
  /**
   * Package-private because CopyToClipboardAction reads the selected row here and
   * ChooserImageUpdater sets imageLabel below; both stay null until createContent runs.
   */
  RevisionTable table;
  Label imageLabel;
  private LogCacheManager logView;
  private StopOnCopyAction stopOnCopyAction;
  private ColumnTableSettings tableModel;
  private Action2 refreshAction;

  /**
   * Set by performOk and left null in multi-select mode, so perform and getPathString need
   * single-select mode and a completed OK.
   */
  private RevisionEntry3 selectedEntry;
  /**
   * Copy of the last list given to setEntries; formatRanges uses it to decide which selected
   * revisions are neighbours.
   */
  private List allEntries;
  Action2 copyMessageAction;
  Action2 copyRevisionAction;
  private RevisionSpec pegRevision;
  /**
   * Set by performOk; it is null when multi-select is off or nothing was selected, and
   * getSelectedRange then throws.
   */
  private String selectedRange;

  public RevisionChooserDialog(final RepositoryTarget what, final RepoUrl path, final BranchLayout titleExtra, final PathFormatter labeler, final TextOutput parentChooser, final List extraActions, final boolean showStopOnCopy, final PropertiesCache revisionSource, final ChooserContext context16, final RevisionLookup revisionFilter, final boolean multiSelect, final WindowBounds rect, final DialogDisplayer displayer) {
    super(2160, "Select a revision", "To find a revision by its commit message, start typing.", displayer);
    this.extraActions = extraActions;
    this.showStopOnCopy = showStopOnCopy;
    this.context16 = context16;
    this.multiSelect = multiSelect;
    this.revisionSource = revisionSource;
    this.revisionFilter = revisionFilter;
    this.target = what;
    this.path = path;
    this.revisionInfo = titleExtra;
    this.parentChooser = parentChooser;
    this.pathLabeler = labeler;
    // The updater keeps this dialog so that it can reach imageLabel, which createContent assigns
    // later.
    this.imageLoader = new ChooserImageUpdater(this, getShell());
    setTitle(RevisionLabels.getRevisionsTitle(labeler.label(what.getUrl())));
    getOkAction().setText(RevisionLabels.getSelectLabel());

    loadSizeState("revisionChooser", rect);
  }


  @Override
  protected Control createContent(Composite parent) {
    final Composite panel = com.miratra.app.gui.WidgetFactory.createCompositeWithOutline(parent);

    pegField = PegRevisionField.createSimple("Browse Revisions at", "Peg Revision", panel);

    table = new RevisionTable(true, panel);
    // The revision column uses revisionFilter for its icons; the message and path columns receive
    // the dialog itself.
    table.addColumn(new RevisionRowRenderer(revisionFilter));
    table.addColumn(new LogMessageColumn(this));
    table.addColumn(new DateColumn2(context16.getOptions()));
    table.addColumn(new LogRenderer());
    table.addColumn(new PathColumn3(this));
    PendingStatusQueue statusQueue = new PendingStatusQueue(
        this, revisionSource, revisionFilter);

    logView = new LogCacheManager(
        context16.getBaseContext(),
        context16.getExecutor(),
        context16.getCache(),
        getDisplayer(),
        revisionFilter,
        this,
        statusQueue,
        new DisposableEdtDispatcher(this));

    table.setShowGridLines(false);
    table.setVisibleSize(10, 500);
    // Default sort on the revision column; loadState below applies the saved settings after it.
    table.setColumnState(new TableSortOrder[]{
        new TableSortOrder(RevisionRowRenderer.TITLE, false)});

    // Kept in a field so that disposeShell saves the column state back into the same settings
    // object.
    tableModel = context16.getColumnModel();
    table.loadState(tableModel);

    table.setCellRenderer(new DefaultLinkHandler());
    // Typed text filters the rows by commit message, because RevisionMessageColumn maps each row
    // to its message.
    table.setRowFilter(new RevisionMessageColumn(this, false));
    // Activating a row triggers the OK action.
    table.addActivateAction(getOkAction());

    refreshAction = new RevisionChooserRefreshAction(this, "Refresh");

    imageLabel = com.miratra.app.gui.WidgetFactory.createImageLabel(Icons3.getRefreshing16Empty(), panel);

    com.miratra.app.gui.ControlStyles.applyIconStyle(imageLabel);

    // Both copy actions must exist before updateButtons below enables them and before the context
    // menu adds them.
    copyMessageAction = new CopyMessageAction(this, "Copy Message", parent);
    copyRevisionAction = new CopyRevisionAction(this, "Copy Revision", parent);

    table.setPopupMenuHandler(new ContextMenuBuilder(this));

    Button refreshButton = ButtonFactory.createButton(refreshAction, panel);
    Control tableControl = table.getControl();

    // Built after logView, which it controls, and before buildOptionsMenu, which may add it.
    stopOnCopyAction = new StopOnCopyAction(logView);
    Menu optionsMenu = buildOptionsMenu(getShell());

    table.addRowSelectionListener(new RowSelectionListener(this));
    pegField.setValue(dialogState);
    // No row is selected yet, so this call disables OK and both copy actions.
    updateButtons();
    pegField.setRevision(target.getPegRevision());

    // The first source has no cached entries; onOpened sets the source again with whatever
    // revisionSource holds.
    logView.setSource(target, path, revisionInfo, null);
    pegField.attachTo(this.dialogState);
    setDefaultButton(refreshButton);

    // Without a menu there are seven columns: the peg field in column 0, the stretching empty
    // column 2, the busy image in 4 and refresh in 6, with the table spanning all seven in row 2.
    if (optionsMenu == null) {
      FormBuilder fb = FormBuilder.create(panel);
      fb.addPreferredColumn();
      fb.addRelatedGapColumn();

      fb.addFillColumn();
      fb.addUnrelatedGapColumn();
      fb.addPreferredColumn();
      fb.addRelatedGapColumn();
      fb.addPreferredColumn();
      fb.addPreferredRow();
      fb.addGapRow();
      fb.addFillRow();

      fb.add(pegField, 0, 0);
      fb.add(imageLabel, 0, 4);
      fb.add(refreshButton, 0, 6);
      fb.addSpanned(tableControl, 2, 0, 1, 7);

      return panel;
    }

    // With a menu, an unrelated gap and the Options button add columns 7 and 8, and the table
    // spans nine.
    MenuButton optionsButton = new MenuButton("Options");
    optionsButton.setMenu(optionsMenu);

    FormBuilder fb = FormBuilder.create(panel);
    fb.addPreferredColumn();
    fb.addRelatedGapColumn();

    fb.addFillColumn();
    fb.addUnrelatedGapColumn();
    fb.addPreferredColumn();
    fb.addRelatedGapColumn();
    fb.addPreferredColumn();
    fb.addUnrelatedGapColumn();
    fb.addPreferredColumn();
    fb.addPreferredRow();
    fb.addGapRow();
    fb.addFillRow();

    fb.add(pegField, 0, 0);
    fb.add(imageLabel, 0, 4);
    fb.add(refreshButton, 0, 6);
    fb.add(optionsButton.createControl(panel), 0, 8);
    fb.addSpanned(tableControl, 2, 0, 1, 9);

    return panel;
  }

  /**
   * Must run on the SWT thread. Without a parent chooser the line goes straight to receiver;
   * otherwise it is passed on with addText forced to false.
   */
  @Override
  public void writeText(final RepoUrl path, final String line, final boolean addText, final TextReceiver receiver) {
    com.miratra.app.gui.SwtThreads.checkSwtThread();

    if (parentChooser == null) {
      receiver.acceptLine(line);
    } else {
      parentChooser.writeText(path, line, false, receiver);
    }
  }

  @Override
  public String label(RepoUrl url) {
    return pathLabeler.label(url);
  }

  /**
   * Disables the peg field and refresh and starts the busy animation; it returns early once the
   * dialog is disposed, so no widget is touched after closing.
   */
  @Override
  public void finish() {
    if (isDisposed()) {
      return;
    }

    pegField.setEnabled(false);
    refreshAction.setEnabled(false);
    imageLoader.setBusy(true);
  }

  @Override
  public void setBusyState(boolean active) {
    stopOnCopyAction.setSelected(active);
  }

  /**
   * Undoes finish: stops the animation and re-enables refresh and the peg field.
   */
  @Override
  public void reload() {
    if (isDisposed()) {
      return;
    }

    imageLoader.setBusy(false);
    refreshAction.setEnabled(true);
    pegField.setEnabled(true);
  }

  @Override
  protected void setOkEnabled(boolean enabled) {
    refreshAction.setEnabled(enabled);
  }

  /**
   * Shows cached entries at once and then fetches only when there were none or the cache is
   * incomplete. A peg parse failure is treated as a bug, so the field must hold a valid value when
   * the dialog opens.
   */
  @Override
  protected void onOpened() {
    List lastKnownEntries = revisionSource.getEntries(target);
    boolean complete = revisionSource.isComplete();

    try {
      Long pegRevision = pegField.parseRevision("");
      RepositoryTarget newTarget = RepositoryTarget.create(target.getUrl(), pegRevision);
      logView.setSource(newTarget, path, revisionInfo, lastKnownEntries);

      // With a cached list that is complete, only notifyTargetChanged runs; with a null list or an
      // incomplete cache, reloadCache(false) runs.
      if (lastKnownEntries == null || !complete) {
        logView.reloadCache(false);
      } else {
        logView.notifyTargetChanged();
      }
    } catch (AppException e) {
      throw new BugException();
    }
  }

  /**
   * Reads the selection before super.performOk, so the getters answer from fields rather than from
   * the table. pegRevision stays null when the field holds no revision.
   */
  @Override
  protected void performOk() {
    selectedEntry = getSelectedEntry();
    List selection = table.getSelectedRows();
    Long pegRev = pegField.getRevision();
    pegRevision = pegRev != null ? RevisionSpec.of(pegRev) : null;
    selectedRange = formatRanges(selection);
    super.performOk();
  }

  /**
   * Pending log work is cancelled first, and the column layout is saved before the shell goes
   * away.
   */
  @Override
  protected void disposeShell(final int returnCode) {
    logView.cancelPending();
    table.saveState(tableModel);
    super.disposeShell(returnCode);
  }


  /**
   * Revision number of the single selected entry; this needs single-select mode and a completed
   * OK.
   */
  public long perform() {
    return selectedEntry.getDate().getRevision();
  }

  /**
   * Returns the selected entry's commit message, not a path.
   */
  public String getPathString() {
    String message = selectedEntry.getDate().getMessage();

    if (message == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return message;
  }

  public String getSelectedRange() {
    String text = selectedRange;

    if (text == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return text;
  }

  public RevisionSpec getPegRevision() {
    return pegRevision;
  }

  public void applySelection() {
    table.fireSelectionChanged();
  }

  public void resetStopOnCopy() {
    stopOnCopyAction.detach();
  }


  /**
   * Must run on the SWT thread. The selection is captured as revision numbers before the rows are
   * replaced and then restored on the new list, so a reload keeps the same revisions selected even
   * though the entry objects change.
   */
  void setEntries(List entries) {
    if (entries == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    com.miratra.app.gui.SwtThreads.checkSwtThread();

    // Measured before setRows replaces the rows.
    boolean wasEmpty = table.getRows().size() == 0;
    Set selectionIds = collectSelectedIds();
    table.setRows(entries);
    allEntries = new ArrayList(entries);
    selectEntries(entries, selectionIds);

    // For example, a first load of 20 entries into an empty table selects the first row and clears
    // firstLoad; an empty first result leaves firstLoad set for the next call.
    if (firstLoad) {
      if (entries.size() > 0) {
        if (wasEmpty) {
          firstLoad = false;
          table.selectFirst();
        }
      }
    }
  }


  // Joins the selected revisions into consecutive ranges; null unless multi-selection is enabled.
  private String formatRanges(final List selection) {
    if (!multiSelect)
      return null;
    if (selection.isEmpty())
      return null;

    final Set selected = new HashSet(selection.size());
    for (Iterator it = selection.iterator(); it.hasNext(); ) {
      final RevisionEntry3 entry = (RevisionEntry3) it.next();
      selected.add(new Long(entry.getDate().getRevision()));
    }

    final List all = new ArrayList(allEntries.size());
    for (Iterator it = allEntries.iterator(); it.hasNext(); ) {
      final RevisionEntry3 entry = (RevisionEntry3) it.next();
      all.add(new Long(entry.getDate().getRevision()));
    }
    Collections.sort(all);

    // For example, loaded revisions 10, 11, 12, 14, 15 with 10, 11 and 15 selected give 10–11 and
    // 15–15. Runs follow the loaded list, not the numbers, so selecting 12 and 14 gives 12–14,
    // because 13 is not loaded.
    final ArrayList ranges = new ArrayList();
    Long start = null;
    Long end = null;

    for (final Iterator it = all.iterator(); it.hasNext(); ) {
      final Long current = (Long) it.next();

      if (selected.contains(current)) {
        end = current;

        if (start == null)
          start = current;
      } else {
        addRange(start, end, ranges);

        start = null;
        end = null;
      }
    }

    // Flushes a run that reaches the last loaded revision.
    addRange(start, end, ranges);

    return RevisionSpan.format(ranges);
  }

  private void addRange(final Long start, final Long end, final List ranges) {
    // start and end are set and cleared together, so a null start means no run is open.
    if (start == null) {
      Log2.assertTrue(end == null);
      return;
    }

    Log2.requireNonNull(end);
    ranges.add(new RevisionSpan(start, end));
  }

  /**
   * Revision numbers of the selected rows; duplicates collapse in the set.
   */
  private Set collectSelectedIds() {
    final List selection = table.getSelectedRows();
    final Set selected = new HashSet(selection.size());

    for (Iterator it = selection.iterator(); it.hasNext(); ) {
      final RevisionEntry3 entry = (RevisionEntry3) it.next();
      selected.add(new Long(entry.getDate().getRevision()));
    }

    return selected;
  }

  /**
   * Maps saved revision numbers back to entries of the new list. Numbers missing from that list
   * are dropped, the scan stops once every number is found, and an empty set leaves the table
   * selection untouched.
   */
  private void selectEntries(final List all, final Set selected) {
    if (selected.isEmpty())
      return;

    final Set selection = new HashSet(selected.size());

    for (Iterator it = all.iterator(); it.hasNext(); ) {
      final RevisionEntry3 entry = (RevisionEntry3) it.next();
      Long revision = new Long(entry.getDate().getRevision());
      if (!selected.contains(revision))
        continue;
      selection.add(entry);

      if (selection.size() == selected.size())
        break;
    }

    table.setSelectedItems(selection);
  }

  /**
   * Extra actions come first, then a separator and the stop-on-copy toggle when that is enabled.
   * Returns null when nothing was added, which selects the layout without an Options button.
   */
  private Menu buildOptionsMenu(final Shell shell) {
    MenuBuilder builder = new MenuBuilder(false, shell);

    for (Iterator it = extraActions.iterator(); it.hasNext(); ) {
      Action2 action = (Action2) it.next();
      builder.addItem(action);
    }

    if (showStopOnCopy) {
      builder.updateSeparatorState();
      builder.addItem(stopOnCopyAction);
    }

    return builder.isEmpty() ? null : builder.getMenu();
  }

  /**
   * Rebuilds the target with the current peg revision, points the log view at it and then reloads,
   * passing forced through to reloadCache.
   */
  void reloadRevision(boolean forced) {
    Long pegRev;

    try {
      pegRev = pegField.parseRevision("");
    } catch (AppException e) {
      // A parse failure is reported as a bug that carries the field's text.
      throw new BugException(String.valueOf(pegField.getText()));
    }

    RepositoryTarget newTarget = RepositoryTarget.create(target.getUrl(), pegRev);
    logView.startUpdate(newTarget);
    logView.reloadCache(forced);
  }

  /**
   * Multi-select mode yields null; the choice is then read from selectedRange.
   */
  private RevisionEntry3 getSelectedEntry() {
    if (multiSelect) {
      return null;
    }
    return (RevisionEntry3) table.getSelectedRow();
  }

  /**
   * For example, in multi-select mode with three rows selected OK is on and both copy actions are
   * off; single-select mode needs exactly one row for OK.
   */
  final void updateButtons() {
    int selection = table.getSelectionCount();
    getOkAction().setEnabled(multiSelect ? selection > 0 : selection == 1);
    copyMessageAction.setEnabled(selection == 1);
    copyRevisionAction.setEnabled(selection == 1);
  }

}
