/*
 * Commit wizard dialog that gathers committable change sets and steps through review pages before
 * committing. updateCommands starts a CommittablesSearch that is handed this view, and
 * notifyResult takes a set of change sets: it confirms with the user, labels each set and stores
 * the nodes from prepareCommit in rootSelection. Selection then flows page by page: each page's
 * pending UnlockOptions is copied from the page before it, or from rootSelection for the first
 * page; the page applies it, and AsyncSelectionTask resumes with the pages after it. beforeBuild
 * must fill the wrapper map before refreshAll or any step switch, and closing with return code 2
 * runs a CommitOperation2 on the last selected page's options once the shell is gone.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChangeSetView extends AbstractCollapsiblePanel implements ViewContract {
  /**
   * Static list of every factory passed to register, shared by all instances; entries are never
   * removed.
   */
  private static final List EMPTY_LIST = new ArrayList();
  /**
   * Two-way map between each page descriptor (the message page and every item) and its PageWrapper
   * step, filled in beforeBuild and looked up in both directions when the wizard moves.
   */
  private final BiMap controllers = new BiMap();
  /**
   * One UnlockOptions per entry of items, holding the selection last copied into that page.
   */
  private final Map pendingSelections = new HashMap();
  /**
   * Its entries are the nodes prepareCommit returned; it seeds the first item page.
   */
  private final UnlockOptions rootSelection = new UnlockOptions();
  private final ObjectHolder2 stateHolder = new ObjectHolder2();
  private final boolean showDetails;
  /**
   * When false, canMerge, canCommit and every search flag derived in updateCommands are forced
   * off.
   */
  private final boolean allowMerge;
  private final RepositoryContext2 repositoryContext;
  /**
   * Null when the view is built through createForNodes; hasLock is then false and no working set
   * is collected.
   */
  private final ChangeSetStoreProvider changeSetStoreProvider;
  private final CommandRunner2 commandRunner;
  private final TaskPage refreshTask;
  private final ChangeTreeTable panelBuilder;
  private final CommitEnvironment context;
  final List items;
  private final CommitManager tree;
  private final NodeFactory view;
  private final Collection changes;
  private final String fixedText;
  private final Project filter;
  private final Comparator comparator;
  /**
   * Page settings seeded by buildCommandState, saved into the message provider in createContents
   * and read back from it in updateCommands.
   */
  private final PageSettings commandState;
  /**
   * Pending options of the item page selected most recently; disposeShell commits their entries
   * when the wizard closes with code 2.
   */
  private UnlockOptions currentSelection;

  /**
   * Adds a factory to the process-wide list; null is refused with IllegalArgumentException.
   */
  public static void register(final CommitRequestHandlerFactory factory) {
    if (factory == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    EMPTY_LIST.add(factory);
  }

  public static List getRegistered() {
    return Collections.unmodifiableList(EMPTY_LIST);
  }

  /**
   * Scans the nodes once for additions and once for removals to seed the default page settings,
   * and passes processor as the change set store provider and its repository tree as the progress
   * context. Example: a set holding only an unversioned file gives valid true and hasFilter false.
   * allowMerge follows whether processor's expirable is enabled.
   */
  public static BaseDialog create(final Set nodes,
                                  final boolean details,
                                  final String fixedText,
                                  final Project filter,
                                  final CommandRunner2 consumer,
                                  final CommitEnvironment context,
                                  final PanelFactory contextListener,
                                  final LocatorSource config,
                                  final ChooserContext project,
                                  final Comparator comparator,
                                  final ActionContext processor,
                                  final DialogDisplayer executor) {
    final boolean valid = collectLocks(nodes);
    final boolean hasFilter = hasRemoved(nodes);
    final NodeFactory view = processor.getStatusIndex();

    // Turns the node set into the list of paths that the search later scans.
    final List sortedSet = NodeUtil.collectPaths(nodes, false, true);
    final boolean enabled = processor.getExpirable().isEnabled();

    return new ChangeSetView(view, sortedSet, fixedText, valid, hasFilter, filter, comparator,
                             details, processor, consumer, processor.getRepositoryTree(), context,
                             project, executor,
                             config,
                             contextListener, enabled);
  }

  /**
   * Skips the node scan: both flags are passed as true, there is no fixed label and no change set
   * store provider, and entries are ordered with LocalRootComparator.
   */
  public static BaseDialog createForNodes(final NodeFactory tree,
                                          final boolean details,
                                          final List entries,
                                          final Project filter,
                                          final Expirable changeset,
                                          final CommandRunner2 consumer,
                                          final ProgressContext factory,
                                          final CommitEnvironment context,
                                          final ChooserContext project,
                                          final LocatorSource config,
                                          final PanelFactory contextListener,
                                          final DialogDisplayer executor) {
    return new ChangeSetView(tree, entries, null, true, true, filter,
                             LocalRootComparator.INSTANCE, details,
                             null, consumer, factory, context, project, executor, config, contextListener, changeset.isValid());
  }

  private ChangeSetView(final NodeFactory view,
                        final Collection changes,
                        final String fixedText,
                        final boolean valid,
                        final boolean hasFilter,
                        final Project filter,
                        final Comparator comparator,
                        final boolean details,
                        final ChangeSetStoreProvider changeSetStoreProvider,
                        final CommandRunner2 commandRunner,
                        final ProgressContext progressContext,
                        final CommitEnvironment context,
                        final ChooserContext chooserContext,
                        final DialogDisplayer executor,
                        final LocatorSource config,
                        final PanelFactory contextListener, final boolean allowMerge) {
    super(AppIcons.getCommit(), executor);

    if (executor == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "13"));
    }

    this.view = view;
    this.changes = changes;
    this.fixedText = fixedText;
    this.filter = filter;
    this.comparator = comparator;
    this.showDetails = details;
    this.allowMerge = allowMerge;
    this.changeSetStoreProvider = changeSetStoreProvider;
    this.commandRunner = commandRunner;
    this.context = context;
    // The repository context comes from the chooser context and is shared by the details table and
    // by the search target in updateCommands.
    repositoryContext = chooserContext.getBaseContext();

    refreshTask = new GuardedRefreshPanel(this, this, true, true, progressContext);
    panelBuilder = new ChangeTreeTable(this, context, repositoryContext);
    tree = new CommitManager(this, progressContext, chooserContext, contextListener, details, context, getDisplayer(), contextListener, config.getLocator(), context.getExpirable());
    // The step order is fixed here from the handlers. Index lookups in selectItem and
    // AsyncSelectionTask depend on it. The wizard builds the steps' wrappers from them in
    // beforeBuild, when its contents are created.
    items = new ArrayList(tree.getHandlers());

    setTitle(CommitMessages.commitWord());
    perform().getAffirmationButtonState().setLabel(CommitMessages.commitActionLabel());

    // Built last, from the options held by context; buildCommandState refuses null options.
    commandState = buildCommandState(details, valid, hasFilter, context.getOptions2());
  }

  @Override
  protected void beforeBuild() {
    // Wraps the message page, when the manager has one, and each item in a PageWrapper step; each
    // item also gets an empty pending selection, so that selectItem and applySelectionFrom can
    // look up both.
    final PanelDescriptor page = tree.getMessageProvider().getPage();

    if (page != null) {
      final PageWrapper wrapper = new PageWrapper(page, this);
      controllers.put(page, wrapper);
    }

    for (final Object item : items) {
      final UnlockPanel c2 = (UnlockPanel) item;
      final PageWrapper wrapper = new PageWrapper(c2, this);
      controllers.put(c2, wrapper);
      pendingSelections.put(c2, new UnlockOptions());
    }
  }

  @Override
  public void notifyResult(final Set changesets, final boolean swappedItems) {
    // Runs off the SWT thread and waits on user dialogs; every close goes through
    // runSyncUnlessDisposed with code -1, and the page switch is posted with runAsync.
    SwtThreads.checkNotSwtThread();

    // With a null result nothing is labeled or prepared; the dialog closes only when there is no
    // message page to keep open.
    if (changesets == null) {
      if (tree.getMessageProvider().getPage() == null) {
        // no message page - close the dialog
        SwtThreads.runSyncUnlessDisposed(new Runnable() {
          public void run() {
            close(-1);
          }
        }, getShell());
      }

      return;
    }

    if (changesets.isEmpty()) {
      // no change sets - inform user
      Dialogs.showProgress(CommitMessages.commitWord(), CommitMessages.nothingToCommit(), CommitMessages.noCommittablesMessage(), false, getDisplayer());

      if (tree.getMessageProvider().getPage() == null) {
        // no message page - close the dialog
        SwtThreads.runSyncUnlessDisposed(new Runnable() {
          public void run() {
            close(-1);
          }
        }, getShell());
      }

      return;
    }

    if (swappedItems) {
      // the user can cancel
      final boolean result = Dialogs.confirm(CommitMessages.commitWord(), CommitMessages.switchedQuestion(), CommitMessages.switchedWarning(), CommitMessages.continueSwitchedButton(), true, getDisplayer());

      if (!result) {
        SwtThreads.runSyncUnlessDisposed(new Runnable() {
          public void run() {
            close(-1);
          }
        }, getShell());
        return;
      }
    }

    // checkConfirmation returns null when no question is needed, so such sets are skipped; the
    // first set that does ask decides: declining closes the dialog, accepting ends the loop
    // without asking again for the rest.
    for (final Object changeset : changesets) {
      Boolean continueCommit = checkConfirmation(context, ((ChangeFilter) changeset).getChangeList(), getDisplayer());

      if (continueCommit == null)
        continue; // no need for confirmation

      if (!continueCommit) {
        SwtThreads.runSyncUnlessDisposed(new Runnable() {
          public void run() {
            close(-1);
          }
        }, getShell());
        return;
      }

      break; // ask only once
    }

    // assign labels
    for (final Object changeset1 : changesets) {
      final ChangeFilter changeset = (ChangeFilter) changeset1;

      // A fixed text wins for every change set; otherwise each set gets the label that the options
      // store for its source URL.
      if (fixedText != null) {
        changeset.setLabel(fixedText);
      } else {
        final CommitOptions options = context.getOptions2();
        final ItemKey filter = changeset.getFilter();

        final String label = options.getLabel(filter.getSource());
        changeset.setLabel(label);
      }
    }

    // prepareCommit may return null; the posted step then goes to the message page, or back to the
    // current step when there is none.
    final Set nodes = tree.prepareCommit(changesets);

    // Page changes are posted to the SWT thread; a non-null node set becomes the root selection
    // and is pushed through all item pages from index 0.
    SwtThreads.runAsync(new Runnable() {
      public void run() {
        // go to the appropriate page from the commit message provider
        if (nodes == null) {
          final PageMode pageMode = tree.getMessageProvider();

          if (pageMode.getPage() != null) {
            goToStep((WizardStep) controllers.get(pageMode.getPage()));
          } else {
            goToCurrentStep();
          }

          return;
        }

        rootSelection.setEntries(nodes);
        selectItem(null, false);
      }
    });
  }

  @Override
  protected SplitState createButtons() {
    return context.getUiSettings().getCommitWizardSettings();
  }

  @Override
  protected Control createDetailsPanel(final Composite parent) {
    return panelBuilder.createControl(parent);
  }

  @Override
  protected void onVisibilityChanged(final boolean visible) {
    panelBuilder.selectFirstChange(visible);
  }

  @Override
  public void back() {
    // Clears the page being left if it is an item page, then steps back; landing on the message
    // page re-enables all item steps that applySelectionFrom may have disabled.
    final PanelDescriptor current = (PanelDescriptor) controllers.getKeyForValue((PageWrapper) getCurrentStep());

    if (current instanceof UnlockPanel) {
      final UnlockPanel panel = (UnlockPanel) current;
      panel.clear();
    }

    super.back();

    final PanelDescriptor target = (PanelDescriptor) controllers.getKeyForValue((PageWrapper) getCurrentStep());

    if (target == tree.getMessageProvider().getPage()) {
      refreshAll();
    }
  }

  protected void onOpen() {
  }

  @Override
  protected void disposeShell(final int returnCode) {
    // Return code 2 is the commit path: items get setEditable(false), and if a page was selected
    // its entries are committed. Any other code leaves items editable and only disposes.
    final boolean execute = returnCode != 2;
    final CommitOptions options = context.getOptions2();

    for (final Object item : items) {
      final UnlockPanel page = (UnlockPanel) item;
      page.setEditable(execute);
    }

    // scroll to the first change
    panelBuilder.scrollToFirstChange();
    // Stops the background search before the shell goes away.
    refreshTask.stop();

    if (!execute && currentSelection != null) {
      final Set entries = currentSelection.getEntries();

      // With no entries there is nothing to commit, so the dialog just closes.
      if (entries == null) {
        super.disposeShell(returnCode);
        return;
      }

      final boolean breakLocks = currentSelection.getBreakLocks();
      // The operation is built before the shell is disposed and is run only after that, through
      // commandRunner with a new CommitStateHandler.
      final CommitOperation2 operation = new CommitOperation2(entries, view, breakLocks, options, tree.createTemplateLoader(), tree.createRefreshListener());

      super.disposeShell(returnCode);

      // after the dialog is closed
      final CommitStateHandler stateHandler = new CommitStateHandler();
      commandRunner.execute(operation, stateHandler);
      return;
    }

    super.disposeShell(returnCode);
  }

  @Override
  protected void createContents(@NotNull final Shell shell) {
    super.createContents(shell);

    refreshTask.createPageControl();
    tree.getMessageProvider().saveState(commandState);
    refreshAll();

    for (final Object item : items) {
      final UnlockPanel page = (UnlockPanel) item;
      page.setContext(filter);
    }

    if (tree.getMessageProvider().getPage() == null) {
      // reload the initial node statuses
      updateCommands();
    }
  }

  public ChangeTreeTable getPanelBuilder() {
    return panelBuilder;
  }

  /**
   * True only when merging is allowed and the showHelp setting is set; outside details mode that
   * setting holds hasRemoved, so ChangeTablePanel preselects missing items only if removals were
   * found.
   */
  public boolean canMerge() {
    return allowMerge && commandState.isShowHelp();
  }

  /**
   * Same gate on readOnly, which outside details mode holds the result of the scan for additions;
   * ChangeTablePanel uses it to preselect unversioned items.
   */
  public boolean canCommit() {
    return allowMerge && commandState.isReadOnly();
  }

  /**
   * Passes the stored runner through Log2.requireNonNull, so setState must have stored one before
   * this is called.
   */
  @NotNull
  public EditorRunner getState() {
    return (EditorRunner) Log2.requireNonNull(stateHolder.getValue());
  }

  /**
   * True only for views built by create, which always pass a store provider.
   */
  public boolean hasLock() {
    return changeSetStoreProvider != null;
  }

  void setState(final EditorRunner element) {
    stateHolder.setValue(element);
  }

  /**
   * Selecting the message page starts a new search; selecting an item page reloads its selection
   * from the page before it without finishing the wizard.
   */
  void onItemSelected(final PageWrapper controller) {
    final PanelDescriptor key = (PanelDescriptor) Log2.requireNonNull(controllers.getKeyForValue(controller));

    if (key == tree.getMessageProvider().getPage()) {
      updateCommands();
    } else {
      final UnlockPanel panel = (UnlockPanel) key;
      selectItem(panel, false);
    }
  }

  /**
   * For an item page the selection is applied again with go set, so if no later page needs input,
   * selectFrom finishes the wizard through cancel2.
   */
  void onItemDeselected(final PageWrapper controller) {
    final PanelDescriptor key = (PanelDescriptor) Log2.requireNonNull(controllers.getKeyForValue(controller));

    if (key == tree.getMessageProvider()) {
      updateCommands();
    } else {
      final UnlockPanel panel = (UnlockPanel) key;
      selectItem(panel, true);
    }
  }

  /**
   * Enables the step of every item; requireNonNull fails if beforeBuild has not yet wrapped that
   * item.
   */
  private void refreshAll() {
    for (final Object item : items) {
      final PanelDescriptor p = (PanelDescriptor) item;
      final PageWrapper panel = (PageWrapper) Log2.requireNonNull(controllers.get(p));
      setStepEnabled(panel, true);
    }
  }

  /**
   * For a page, copies the previous page's pending options into this page's options (rootSelection
   * stands in for the first page, or when the page is not in items), lets the page apply them, and
   * continues asynchronously from the next index. Example: with items A, B, C and B selected, A's
   * options are copied into B's, B applies them, then AsyncSelectionTask resumes at index 2. With
   * null, rootSelection is pushed from index 0.
   */
  private void selectItem(@Nullable final UnlockPanel currentPanel, final boolean go) {
    if (currentPanel != null) {
      // Recorded before the page applies anything, so that disposeShell commits this page's
      // options.
      currentSelection = (UnlockOptions) pendingSelections.get(currentPanel);
      final UnlockOptions source;
      final int panelIndex = items.indexOf(currentPanel);

      if (panelIndex > 0) {
        // there's a previous page
        final UnlockPanel previousPanel = (UnlockPanel) items.get(panelIndex - 1);
        source = (UnlockOptions) pendingSelections.get(previousPanel);
      } else {
        source = rootSelection;
      }

      final Set result = source.getEntries();
      // The source must already carry entries; rootSelection gets them in notifyResult.
      Log2.requireNonNull(result);

      UnlockOptions.copyFrom(source, currentSelection);
      final Runnable task = new AsyncSelectionTask(this, currentSelection, currentPanel, go);
      currentPanel.applyChanges(currentSelection, task);
    } else {
      final UnlockOptions traverse = rootSelection;
      applySelectionFrom(traverse, 0);
    }
  }

  /**
   * Returns without finishing when a page was shown; when every remaining item was filled without
   * input and toCurrent is set, cancel2 closes the wizard.
   */
  void selectFrom(final UnlockOptions options, final int startIndex, final boolean toCurrent) {
    if (!applySelectionFrom(options, startIndex))
      return;

    // no further page to show: the finish chain closes the wizard with code 2, which commits
    if (toCurrent) {
      cancel2();
    }
  }

  /**
   * Copies the options into every item from startIndex on that reports no locked files and marks
   * it as skippable; the first item that does report locked files also gets a copy, loads it and
   * becomes the next page, while later locked items are left untouched. Returns true when no such
   * page exists. Example: from index 0 with A clear and B and C locked, A is copied and disabled,
   * B is loaded, reset and shown, and B and C stay enabled.
   */
  private boolean applySelectionFrom(final UnlockOptions options, final int startIndex) {
    final Set enabled = new HashSet();
    UnlockPanel next = null;

    for (int i = startIndex; i < items.size(); ++i) {
      final UnlockPanel panel = (UnlockPanel) items.get(i);

      if (!panel.hasLockedFiles(options)) {
        UnlockOptions.copyFrom(options, (UnlockOptions) pendingSelections.get(panel));
        enabled.add(panel);
      } else if (next == null) {
        next = panel;
        final UnlockOptions pending = (UnlockOptions) pendingSelections.get(panel);
        UnlockOptions.copyFrom(options, pending);
        next.loadOptions(pending);
      }
    }

    if (next == null)
      return true; // no further page to show

    next.reset();
    goToStep((WizardStep) controllers.get(next));

    // If the chosen page is the message page, all item steps are re-enabled instead of being
    // adjusted.
    if (next == tree.getMessageProvider().getPage()) {
      refreshAll();
      return false;
    }

    // adjust steps
    for (int i = startIndex; i < items.size(); ++i) {
      final UnlockPanel panel = (UnlockPanel) items.get(i);
      final boolean b = enabled.contains(panel);
      // steps whose selections could be collected from the previous pages are disabled
      setStepEnabled((WizardStep) controllers.get(panel), !b);
    }

    return false;
  }

  /**
   * Reads the page settings back from the message provider and derives the search flags, each
   * forced off when allowMerge is false. Mode and auto-select are stored in the options only in
   * details mode, and a CommittablesSearch is started on the refresh page with no cancel text.
   */
  private void updateCommands() {
    tree.getMessageProvider().loadState(commandState);

    final CommitOptions options = context.getOptions2();
    final Depth3 mode = commandState.getMode();
    final boolean autoSelect = allowMerge && commandState.isAutoCommit();
    final boolean emptyDirs = allowMerge;
    final boolean skipMissing = allowMerge;
    final boolean enabled = allowMerge && commandState.isEnabled();
    final boolean recursive = allowMerge && commandState.isRequired();
    final boolean skipped = allowMerge && commandState.isDirty();
    final boolean skipLocked = allowMerge && skipped && commandState.isLocked();

    if (showDetails) {
      options.setSettings(mode);
      options.setAutoSelect(autoSelect);
    }

    final Set workingSet;

    // The working set is the union of all change set items and is used only with a store provider
    // and the required setting; otherwise the search gets an empty set.
    if (changeSetStoreProvider != null && commandState.isRequired()) {
      workingSet = collectWorkingSet(changeSetStoreProvider);
    } else {
      workingSet = Collections.EMPTY_SET;
    }

    final String canceler = null;
    // Mismatching entries are included only when there is no store provider and the recursive flag
    // survives the allowMerge gate.
    final boolean includeMismatching = changeSetStoreProvider == null && recursive;
    final CommittablesSearch task = new CommittablesSearch(changes, workingSet, includeMismatching, this, PathScope.toMode(mode), autoSelect, emptyDirs, skipMissing, enabled, skipped, skipLocked, allowMerge, context.getEncoding(), view, comparator, getDisplayer());
    final SimpleOperationCommand command = SimpleOperationCommand.create(task, repositoryContext.getTarget(), getDisplayer());
    refreshTask.startTask(CommitMessages.collectingMessage(), canceler, command, true);
  }

  /**
   * True if any node is an added directory, an unversioned entry, or added with merge. An
   * empty set gives false. Directory nodes are FileNode2, file entries StatusEntry2.
   */
  private static boolean collectLocks(final Set nodes) {
    for (final Object node : nodes) {
      final AbstractEntry entry = (AbstractEntry) node;

      if (entry instanceof FileNode2) {
        final FileNode2 file = (FileNode2) entry;

        if (file.getChangeType() == ChangeType.ADDED) {
          return true;
        }
      } else {
        final StatusEntry2 versioned = (StatusEntry2) entry;
        final NodeStatus2 status = versioned.getNodeStatus();

        if (status == NodeStatus2.UNVERSIONED || status == NodeStatus2.ADDED_WITH_MERGE) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Mirrors collectLocks for removals: a deleted directory node, or a missing or added-with-merge
   * entry, gives true, so an added-with-merge entry sets both flags. An empty set gives false.
   */
  private static boolean hasRemoved(final Set nodes) {
    for (final Object node : nodes) {
      final AbstractEntry entry = (AbstractEntry) node;

      if (entry instanceof FileNode2) {
        final FileNode2 file = (FileNode2) entry;

        if (file.getChangeType() == ChangeType.DELETED) {
          return true;
        }
      } else {
        final StatusEntry2 versioned = (StatusEntry2) entry;
        final NodeStatus2 status = versioned.getNodeStatus();

        if (status == NodeStatus2.MISSING || status == NodeStatus2.ADDED_WITH_MERGE) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Reads every change set while holding the store's lock and unions their items; a provider
   * without a store gives an empty set.
   */
  private static Set collectWorkingSet(final ChangeSetStoreProvider editor) {
    final ChangeSetStore store = editor.getChangeSetStore();
    if (store == null) {
      return Collections.EMPTY_SET;
    }

    final Set working = new HashSet();

    synchronized (store.getLock()) {
      for (final Object o : store.getChangeSets()) {
        final ChangeSet theoreticalChangeSet = (ChangeSet) o;

        for (final Object o1 : theoreticalChangeSet.getItems()) {
          final LocalRoot transaction = (LocalRoot) o1;

          working.add(transaction);
        }
      }
    }

    return working;
  }

  /**
   * Three-way answer: null when the options' locked flag is off or the set has no case-changed
   * item, otherwise the user's answer to the case-change question.
   */
  private static Boolean checkConfirmation(final CommitEnvironment environment, final ChangeItemSet set, final DialogDisplayer displayer) {
    if (!environment.getOptions2().isLocked()) {
      return null; // no problem
    }

    boolean contains = false;

    for (final Object o : set) {
      final ChangeItem item = (ChangeItem) o;

      if (item instanceof CaseChangedItem) {
        contains = true;
        break;
      }
    }

    if (!contains)
      return null; // no problem

    final boolean result = Dialogs.confirm(CommitMessages.commitWord(), CommitMessages.caseChangedQuestion(), CommitMessages.caseChangedWarning(), CommitMessages.continueCommit(), false, displayer);

    return result;
  }

  /**
   * In details mode all six page settings come from the saved options; otherwise mode is EMPTY,
   * required and auto-commit are off, readOnly holds valid, showHelp holds hasRemoved, and enabled
   * needs both. Example: valid true and hasRemoved false give readOnly true, showHelp false and
   * enabled false. Dirty and locked always come from the options, which must not be null.
   */
  private static PageSettings buildCommandState(final boolean details, final boolean valid, final boolean hasRemoved, final CommitOptions options) {
    if (options == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }

    final PageSettings state = new PageSettings();

    if (details) {
      state.setMode(options.getSettings());
      state.setRequired(options.isCollapsed());
      state.setAutoCommit(options.isAutoSelect());
      state.setReadOnly(options.isRecursive());
      state.setShowHelp(options.isMultiSelect());
      state.setEnabled(options.isSorted());
    } else {
      state.setMode(Depth3.EMPTY);
      state.setRequired(false);
      state.setAutoCommit(false);

      state.setReadOnly(valid);
      state.setShowHelp(hasRemoved);

      if (valid && hasRemoved) {
        state.setEnabled(true);
      } else {
        state.setEnabled(false);
      }
    }

    state.setDirty(options.isSkipped());
    state.setLocked(options.isFiltered());

    return state;
  }

}
