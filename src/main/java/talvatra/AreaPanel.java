/*
 * Abstract three-pane merge view with left, merge and right panes plus two overview rulers;
 * subclasses supply the widgets through createLeftPane, createMergePane and createRightPane. The
 * constructor has MergeViewLayout create the panes and rulers, then wires the apply actions,
 * navigation, two DiffMerger appliers, the block aligner and the listeners that keep the panes in
 * step. loadDiff hands content to the MergeSession and sets hasPendingResult, so
 * ModelUpdateHandler can jump to the first change. Navigation moves the active pane, then brings
 * the other two onto the same conflict.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// ================================================================================
//
//  P U B L I C   M E T H O D S
//
// ================================================================================

public abstract class AreaPanel implements ViewControl {

  @Override
  public final void addGroupListener(@NotNull final GroupListener listener) {
    // Listeners are notified in the order added, each time fireGroupChanged runs.
    groupListeners.add(listener);
  }

  @Override
  public final void refreshAll() {
    // Panes refresh first, in the colours of the current settings, then both overview rulers,
    // then the highlight models are reapplied.
    leftPane.applyTheme();
    rightPane.applyTheme();
    mergePane.applyTheme();
    leftPane.refresh();
    rightPane.refresh();
    mergePane.refresh();

    leftRefresher.refresh();
    rightRefresher.refresh();

    refreshHighlights();
  }

  public final boolean isSplitLayout() {
    return layout.isSplitLayout();
  }

  @Override
  public final void setSplitOrientation(final boolean vertical) {
    layout.setSplitOrientation(vertical);
  }

  @NotNull
  public final TextPane getActivePane() {
    // The binding built over the three panes reports which one is current; the cast holds because
    // it was given only TextPanes.
    return (TextPane)contentNotifier.getEditor();
  }

  @NotNull
  @Override
  public TextView getActiveView() {
    return getActivePane();
  }

  @Override
  public void setFontFactory(@NotNull final FontFactory factory) {
    // Redraw stays off while all three panes switch font, so the container repaints once at the
    // end.
    layout.getContainer().setRedraw(false);

    final Font oldFont = font;
    font = factory.createFont(layout.getContainer().getDisplay());
    leftPane.setFont(font);
    rightPane.setFont(font);
    mergePane.setFont(font);

    // The previous font is disposed only after every pane has moved to the new one, since SWT
    // fonts are system resources; on the first call there is none.
    if (oldFont != null) {
      oldFont.dispose();
    }

    leftRefresher.refresh();
    rightRefresher.refresh();
    history.focusActive();
    refreshHighlights();
    layout.getContainer().setRedraw(true);
  }

  @Override
  public final void setTabSize(final int size) {
    leftPane.setTabSize(size);
    rightPane.setTabSize(size);
    mergePane.setTabSize(size);
  }

  @Override
  public final void setContextLines(final int count) {
    leftPane.setContextLines(count);
    rightPane.setContextLines(count);
    mergePane.setContextLines(count);
  }

  @Override
  public void setEditable(final boolean editable) {
    leftPane.setEditable(editable);
    rightPane.setEditable(editable);
    mergePane.setEditable(editable);
  }

  @Override
  public void setViewMode(@NotNull final ViewSettings mode) {
    // Stored here as well so updateNavigatorMode can push it to the navigator again later.
    layoutMode = mode;
    updateNavigatorMode();
  }

  @Override
  public void reinitialize() {
    // Runs the host callback again, as the constructor does at its end, then updates labels
    // without replacing any label set through setContent.
    callback.accept(this);

    updateLabels(false);

    refreshAll();
  }

  @Override
  public boolean canApply(final boolean forward) {
    // Answers for the active pane only: forward asks for a next hunk, backward for a previous one.
    final TextPane activePane = getActivePane();
    return forward ? activePane.hasNextHunk() : activePane.hasPreviousHunk();
  }

  @Override
  public void applyChange(final boolean forward) {
    applyCurrentChange(forward);
  }

  @Override
  public String getTitleText() {
    // Falls back from the merge pane text to the left, then the right; the result is null if all
    // three are null.
    final String tooltip = mergePane.getText();
    if (tooltip != null) {
      return tooltip;
    }

    final String h1 = leftPane.getText();
    final String h2 = rightPane.getText();
    return h1 != null ? h1 : h2;
  }

  @Override
  public void setContent(@Nullable final String content) {
    // Marks the labels as user-set so updateLabels(false) in reinitialize keeps them; the next
    // loadDiff clears this.
    userOverride = true;

    leftPane.setLabel(content);
    leftPane.refresh();

    rightPane.setLabel(content);
    rightPane.refresh();

    mergePane.setLabel(content);
    mergePane.refresh();
  }

  @Override
  public boolean isDisposed() {
    return layout.hasDisposedControl();
  }

  @NotNull
  public final Control getControl() {
    return layout.getContainer();
  }

  public final void setDisplaySettings(@NotNull final LayoutMode mode) {
    layout.setMode(mode);
  }

  @NotNull
  public final LayoutMode getDisplaySettings() {
    return layout.getMode();
  }

  @NotNull
  public final TextPane getMergeDocument() {
    return mergePane;
  }

  public final void updateNavigatorMode() {
    diffNavigator.setViewMode(layoutMode);
  }

  /**
   * true maps to BlockKind.CHARACTERS and false to BlockKind.NONE; hasApplicableHunk treats NONE
   * as having nothing to apply.
   */
  public final void setLeftCharacterDiff(final boolean flag) {
    leftPane.setDiffFlag(flag ? BlockKind.CHARACTERS : BlockKind.NONE);
    leftRefresher.refresh();
  }

  public final void setRightCharacterDiff(final boolean flag) {
    rightPane.setDiffFlag(flag ? BlockKind.CHARACTERS : BlockKind.NONE);
    rightRefresher.refresh();
  }

  public final void setMergeCharacterDiff(final boolean flag) {
    mergePane.setDiffFlag(flag ? BlockKind.CHARACTERS : BlockKind.NONE);
    leftRefresher.refresh();
    rightRefresher.refresh();
  }

  public final void loadDiff(@NotNull final ItemLists data, final boolean nonConflicts, @NotNull final Runnable doneAction) {
    // The three flags of data select character diffs for the left, right and merge panes, in that
    // order.
    setLeftCharacterDiff(data.isIgnoreCase());
    setRightCharacterDiff(data.isIgnoreEol());
    setMergeCharacterDiff(data.isIgnoreWhitespace());

    // Raw labels are kept and only resolved through the host settings in updateLabels.
    leftLabel = data.getPrefix();
    rightLabel = data.getSeparator();
    mergeLabel = data.getSuffix();

    // Set before the contents change so the next ModelUpdateHandler run on the merge pane jumps to
    // the first change instead of realigning the active pane.
    hasPendingResult = true;
    diffModel.setContents(data.getNames(), data.getExtras(), data.getValues());

    // true drops any label set earlier through setContent.
    updateLabels(true);
    if (nonConflicts) {
      mergePane.updateView();
    }

    refreshAll();

    // doneAction is handed to a listener on the merge pane rather than run here.
    mergePane.addListener(new ActionDoneListener(this, doneAction));
  }

  public final void addChangeListener(@NotNull final CaretListener listener) {
    changeListeners.add(listener);
  }

  public final MergeSourceSupplier createMergeSource() {
    return () -> {
      // Each get checks that it runs on the SWT thread, since it reads the merge pane widget.
      SwtThreads.checkSwtThread();
      return MergeSources.of(mergePane);
    };
  }

  public final boolean hasApplicableHunk(final boolean forward) {
    final TextPane activePane = getActivePane();

    // Forward checks the right pane's flag when right is active, otherwise the merge pane's;
    // backward checks the left pane's flag when left is active, otherwise the merge pane's. E.g.
    // forward with the merge pane active and its flag NONE gives false.
    if (forward) {
      if (activePane == rightPane) {
        if (rightPane.getDiffFlag() == BlockKind.NONE) {
          return false;
        }
      } else {
        if (mergePane.getDiffFlag() == BlockKind.NONE) {
          return false;
        }
      }
    } else {
      if (activePane == leftPane) {
        if (leftPane.getDiffFlag() == BlockKind.NONE) {
          return false;
        }
      } else {
        if (mergePane.getDiffFlag() == BlockKind.NONE) {
          return false;
        }
      }
    }

    // The left and right panes only need a current node; the merge pane also needs the side in the
    // chosen direction to be changed.
    if (activePane == leftPane) {
      return leftPane.getCurrentNode() != null;
    }

    if (activePane == rightPane) {
      return rightPane.getCurrentNode() != null;
    }

    Assert.assertTrue(activePane == mergePane);

    final ResolvedConflict conflict = (ResolvedConflict)mergePane.getCurrentNode();
    if (conflict == null) {
      return false;
    }

    // Forward tests the conflict's left context, backward its right one; e.g. forward on a
    // conflict whose left side is unchanged gives false.
    return !(forward ? conflict.getLeft() : conflict.getRight()).getType().isUnchanged();
  }

  public final void applyHunk(final boolean forward) {
    final TextPane activePane = getActivePane();

    // Argument order follows each applier's panes: leftApplier joins left and merge, so the left
    // context comes first, while rightApplier joins merge and right, so the conflict comes first.
    if (activePane == leftPane) {
      final MergeContext context = (MergeContext)leftPane.getCurrentNode();
      if (context == null) {
        return;
      }

      final ResolvedConflict conflict = context.getMergeState();
      leftApplier.applyChange(context, conflict, forward, ChangeQueue.DEFAULT);
    } else if (activePane == rightPane) {
      final MergeContext context = (MergeContext)rightPane.getCurrentNode();
      if (context == null) {
        return;
      }

      final ResolvedConflict conflict = context.getMergeState();
      rightApplier.applyChange(conflict, context, forward, ChangeQueue.DEFAULT);
    } else {
      Assert.assertTrue(activePane == mergePane);

      final ResolvedConflict conflict = (ResolvedConflict)mergePane.getCurrentNode();
      if (conflict == null) {
        return;
      }

      // From the merge pane, forward goes through the left applier and backward through the right
      // applier, the same sides that hasApplicableHunk checks.
      if (forward) {
        final MergeContext context = conflict.getLeft();
        leftApplier.applyChange(context, conflict, true, ChangeQueue.DEFAULT);
      } else {
        final MergeContext context = conflict.getRight();
        rightApplier.applyChange(conflict, context, false, ChangeQueue.DEFAULT);
      }
    }
  }

  public final void addRefreshListener(@NotNull final Refreshable listener) {
    refreshListeners.add(listener);
  }

  public final boolean hasUnresolvedConflicts() {
    final int count = mergePane.getNodeCount();
    for (int i = 0; i < count; ++i) {
      final ConflictNode item = (ConflictNode)mergePane.getNodeAt(i);
      if (item != null && item.isResolved()) {
        return true;
      }
    }
    return false;
  }

  // ================================================================================
  //
  //  P R O T E C T E D   M E T H O D S
  //
  // ================================================================================

  @NotNull
  protected abstract Control createLeftPane(Composite comp);

  @NotNull
  protected abstract Control createMergePane(Composite comp);

  @NotNull
  protected abstract Control createRightPane(Composite comp);

  protected AreaPanel(@NotNull final Composite parent, @NotNull final LayoutMode mode, final boolean vertical, final ActionHandler _actionHandler, @NotNull final DiffViewHost _hostSettings, @NotNull final ColorProvider colorProvider, @NotNull final Callback2 _workbenchWindow) {
    // Stored first; it is invoked again at the end of the constructor and by reinitialize.
    this.callback = _workbenchWindow;

    final TextEditOptions options = _hostSettings.getEditOptions();
    final Toolkit cache = _hostSettings.createToolkit(parent.getDisplay());
    textFactory = _hostSettings.getHostSettings();

    // The refreshers exist before the layout is built, because MergeViewLayout's afterLayout and
    // refreshPaneVisibility call them.
    leftRefresher = new LeftMergeStyle(this, cache, null);
    rightRefresher = new RightMergeStyle(this, cache, null);

    layout = new MergeViewLayout(this, vertical, cache, cache, options);
    // The panes and rulers are assigned by MergeViewLayout's create hooks while the layout builds;
    // every line below that uses leftPane, mergePane, rightPane or the rulers depends on this
    // running first.
    layout.initialize(mode, parent);

    layout.setPreferredSize(new Point(700, 300));

    // The panes are editable only in split layout, the same rule
    // MergeViewLayout.refreshPaneVisibility applies.
    leftPane.setReadOnly(!vertical);
    rightPane.setReadOnly(!vertical);
    mergePane.setReadOnly(!vertical);
    layout.getContainer().addListener(SWT.Dispose, new CloseListener(this, cache, _hostSettings));

    leftHighlighter = new RangeHighlighter(false, leftPane.getModel(), cache);
    rightHighlighter = new RangeHighlighter(false, rightPane.getModel(), cache);
    mergeHighlighter = new RangeHighlighter(true, mergePane.getModel(), cache);

    // Each pane gets apply actions aimed at a neighbour, passed as menuEditor: left targets merge,
    // merge targets left and right, and right targets merge.
    leftPane.addListener(new ApplyInnerLineDiffMiddleAction(this, true, leftPane, mergePane, ""));
    leftPane.addListener(new ApplyLineMiddleAction(this, true, leftPane, mergePane, ""));
    leftPane.addListener(new ApplySelectionMiddleAction(this, true, leftPane, mergePane, ""));
    leftPane.addListener(ColumnAutoSizer.attach(leftPane));

    mergePane.addListener(new ApplyInnerLineDiffLeftAction(this, false, mergePane, leftPane, ""));
    mergePane.addListener(new ApplyInnerLineDiffRightAction(this, true, mergePane, rightPane, ""));
    mergePane.addListener(new ApplyLineLeftAction(this, false, mergePane, leftPane, ""));
    mergePane.addListener(new ApplySelectionLeftAction(this, false, mergePane, leftPane, ""));
    mergePane.addListener(new ApplyLineToRightAction(this, true, mergePane, rightPane, ""));
    mergePane.addListener(new ApplySelectionToRightAction(this, true, mergePane, rightPane, ""));
    mergePane.addListener(ColumnAutoSizer.attach(mergePane));

    rightPane.addListener(new ApplyInnerLineDiffToMiddleAction(this, false, rightPane, mergePane, ""));
    rightPane.addListener(new ApplyLineToMiddleAction(this, false, rightPane, mergePane, ""));
    rightPane.addListener(new ApplySelectionToMiddleAction(this, false, rightPane, mergePane, ""));
    rightPane.addListener(ColumnAutoSizer.attach(rightPane));

    leftOverview.addListener(SWT.Resize, event -> leftRefresher.refresh());
    rightOverview.addListener(SWT.Resize, event -> rightRefresher.refresh());

    // One listener serves both rulers: a negative wheel count steps forward to the next change, a
    // positive one steps back to the previous change.
    final MouseWheelListener listener = event -> applyCurrentChange(event.count < 0);

    SwtUtils.addMouseWheelListener(leftOverview, listener);
    SwtUtils.addMouseWheelListener(rightOverview, listener);

    // Navigation
    diffModel = new MergeSession(leftPane, rightPane, mergePane);
    diffNavigator = new MergeUpdater(diffModel, _actionHandler, Runnables.EMPTY, _hostSettings.getCommandSink(), this);
    leftPane.addListener(new LinesChangeListener(this, leftPane));
    rightPane.addListener(new LinesChangeListener(this, rightPane));
    mergePane.addListener(new LinesChangeListener(this, mergePane));

    // Must exist before anything calls getActivePane, which reads the current editor from it.
    contentNotifier = new ContentChangeNotifier(this, leftPane, rightPane, mergePane);

    // leftApplier joins the left and merge panes, rightApplier joins merge and right; the rulers
    // get the same two instances.
    leftApplier = new DiffMerger(leftPane, mergePane, contentNotifier, colorProvider);
    rightApplier = new DiffMerger(mergePane, rightPane, contentNotifier, colorProvider);
    leftOverview.setApplier(leftApplier);
    rightOverview.setApplier(rightApplier);

    mergePane.addListener(new ModelUpdateHandler(this));
    // Aligns blocks across the panes in left, merge, right order; layout callbacks check it for
    // null until this point.
    history = new BlockAligner(layout, Arrays.asList(leftPane, mergePane, rightPane));

    new VersionTracker(this, leftPane, null);
    new VersionTracker(this, rightPane, null);
    new VersionTracker(this, mergePane, null);

    ScrollSynchronizer.link(leftPane, rightPane, mergePane);

    layout.getContainer().addControlListener(new ResizeHandler(this));

    // Repositioning is posted with asyncExec, so it runs after the current resize has been
    // handled.
    mergePane.getWidget().addListener(SWT.Resize, event -> layout.getContainer().getDisplay().asyncExec(new PopupRepositioner(this)));

    // A Selection event from the layout realigns blocks and reloads every pane before the
    // refreshers run; a Resize event only refocuses the active block.
    layout.addListener(event -> {
      if (event.type == SWT.Selection) {
        history.realign();

        leftPane.reload();
        rightPane.reload();
        mergePane.reload();
        leftRefresher.refresh();
        rightRefresher.refresh();
      } else if (event.type == SWT.Resize) {
        history.focusActive();
      }
    });

    CaretListenerForwarder forwarder = new CaretListenerForwarder(this);
    leftPane.addListener(forwarder);
    rightPane.addListener(forwarder);
    mergePane.addListener(forwarder);

    history.focusActive();

    leftPane.setTitle("left");
    rightPane.setTitle("right");
    mergePane.setTitle("merge");

    // Registration with the host and the callback come last, once every field is set.
    _hostSettings.register(this);
    _workbenchWindow.accept(this);
  }

  // ================================================================================
  //
  //  P R I V A T E   M E T H O D S
  //
  // ================================================================================

  private void applyCurrentChange(final boolean forward) {
    final TextPane activePane = getActivePane();

    // node may be null at either end; the active pane still receives it, and then no other pane
    // moves.
    final LineNode node = forward ? activePane.getNextNode() : activePane.getPreviousNode();
    activePane.setCurrentNode(node);

    // The side panes hold MergeContext nodes, which are mapped to their merge state; the merge
    // pane holds the ResolvedConflict itself.
    final ResolvedConflict conflict;
    if (node instanceof MergeContext) {
      conflict = ((MergeContext)node).getMergeState();
    } else {
      conflict = (ResolvedConflict)node;
    }

    MergeContext context1 = null;
    MergeContext context2 = null;
    if (conflict != null) {
      context1 = conflict.getLeft();
      context2 = conflict.getRight();
    }

    // The active pane is skipped because it has already moved. In split layout the others scroll
    // to the node's lines; otherwise only their current node is set.
    if (isSplitLayout()) {
      if (context1 != null && activePane != leftPane) {
        restoreScrollPosition(leftPane, context1);
      }

      if (context2 != null && activePane != rightPane) {
        restoreScrollPosition(rightPane, context2);
      }

      if (conflict != null && activePane != mergePane) {
        restoreScrollPosition(mergePane, conflict);
      }
    } else {
      if (context1 != null && activePane != leftPane) {
        leftPane.setCurrentNode(context1);
      }

      if (context2 != null && activePane != rightPane) {
        rightPane.setCurrentNode(context2);
      }

      if (conflict != null && activePane != mergePane) {
        mergePane.setCurrentNode(conflict);
      }
    }

    activePane.updateView();
  }

  private void updateLabels(final boolean override) {
    if (override) {
      // Override any user assignments
      userOverride = false;
    } else if (userOverride) {
      // User changes remain after reloading an arbitrary diff
      return;
    }

    // A null label clears the pane label; non-null labels are resolved through the host settings.
    leftPane.setLabel(leftLabel != null ? textFactory.resolve(leftLabel) : null);
    rightPane.setLabel(rightLabel != null ? textFactory.resolve(rightLabel) : null);
    mergePane.setLabel(mergeLabel != null ? textFactory.resolve(mergeLabel) : null);
  }

  final void pushHistory() {
    // Each call builds a fresh entry from the left model and hands it to the aligner;
    // ModelUpdateHandler calls this after clearing the line models.
    final HistoryEntry entry = new HistoryEntry(diffModel.getLeftModel());

    history.reload(entry);
  }

  final boolean applyNextHunk() {
    // Returns false when the left model is empty, when no node of the merge model is changed, or
    // when the first changed node has neither a left nor a right diff; ModelUpdateHandler then
    // selects pane 0.
    final LineModel leftState = leftPane.getModel();
    if (leftState.isEmpty()) {
      return false;
    }

    // Finds the first changed node of the merge model
    ResolvedConflict conflict = null;
    for (final Object node : diffModel.getAncestorModel()) {
      final LineNode item = (LineNode) node;
      if (!item.getType().isUnchanged()) {
        conflict = (ResolvedConflict)item;
        break;
      }
    }
    if (conflict == null) {
      return false;
    }

    if (conflict.getLeftDiff() == null && conflict.getRightDiff() == null) {
      return false;
    }

    mergePane.setCurrentNode(conflict);

    if (isSplitLayout()) {
      history.alignBlock(mergePane);

      // Align left/right by model
      restoreScrollPosition(leftPane, conflict.getLeft());
      restoreScrollPosition(rightPane, conflict.getRight());
    } else {
      // Only move left/right carets
      leftPane.setCurrentNode(conflict.getLeft());
      rightPane.setCurrentNode(conflict.getRight());
    }

    mergePane.updateView();

    return true;
  }

  /**
   * Scrolls the given pane to the model positions of a line node.
   */
  private void restoreScrollPosition(@NotNull final TextPane pane, @NotNull final LineNode node) {
    final LineModel model = pane.getModel();
    // If the node has no range in this pane's model, start or end is null and the pane stays where
    // it is.
    final Integer start = model.startOf(node);
    final Integer end = model.endOf(node);
    if (start != null && end != null) {
      pane.scrollTo(start, end);
    }
  }

  final void refreshHighlights() {
    // diffModel is assigned partway through the constructor, after layout.initialize, and
    // MergeViewLayout.afterLayout can call this before then; the guard turns such calls into
    // no-ops.
    if (diffModel == null) {
      return;
    }
    leftPane.setModel(diffModel.getLeftModel(), leftHighlighter);
    rightPane.setModel(diffModel.getRightModel(), rightHighlighter);
    mergePane.setModel(diffModel.getAncestorModel(), mergeHighlighter);
  }

  /**
   * Brings the view in line with a caret move: the block at the caret becomes the active one and
   * the bands joining the panes are repainted.
   */
  final void updateLayout() {
    history.focusActive();
    leftRefresher.refresh();
    rightRefresher.refresh();
  }

  final void fireGroupChanged() {
    // Called from ContentChangeNotifier when the active editor changes and from ModelUpdateHandler
    // after each model update.
    for (final GroupListener listener : groupListeners) {
      listener.notifyGroupChanged(this);
    }
  }

  // ================================================================================
  //
  //  M E M B E R   V A R I A B L E S
  //
  // ================================================================================

  @NotNull
  private final Callback2 callback;
  @NotNull
  final MergeLayoutPanel layout;

  @NotNull
  final RangeHighlighter leftHighlighter;
  @NotNull
  private final RangeHighlighter rightHighlighter;
  @NotNull
  final RangeHighlighter mergeHighlighter;

  /**
   * Read by MergeViewLayout.afterLayout, which checks it for null because layout passes can happen
   * before it is assigned.
   */
  @NotNull
  final BlockAligner history;
  @NotNull
  private final EditorBinding contentNotifier;
  @NotNull
  private final DiffMerger leftApplier;
  @NotNull
  private final DiffMerger rightApplier;
  @NotNull
  private final HostSettings textFactory;

  @NotNull
  final MergeUpdater diffNavigator;
  @NotNull
  private final MergeSession diffModel;

  @NotNull
  final List<CaretListener> changeListeners = new ArrayList<>();
  /**
   * Each listener gets refreshState at the end of every MergeViewLayout.afterLayout pass.
   */
  @NotNull
  final List<Refreshable> refreshListeners = new ArrayList<>();
  @NotNull
  private final List<GroupListener> groupListeners = new ArrayList<>();

  @NotNull
  final LeftMergeStyle leftRefresher;
  @NotNull
  final RightMergeStyle rightRefresher;

  /**
   * When null, ApplyLineToMiddleAction and the related apply actions fall back to their fixed
   * label text.
   */
  @Nullable
  ColorSettings2 labels;
  /**
   * Unresolved labels from the last loadDiff, resolved in updateLabels.
   */
  @Nullable
  private String leftLabel;
  @Nullable
  private String rightLabel;
  @Nullable
  private String mergeLabel;

  /**
   * Assigned by MergeViewLayout's create hooks; the constructor dereferences them right after
   * layout.initialize.
   */
  @Nullable
  TextPane leftPane;
  @Nullable
  TextPane mergePane;
  @Nullable
  TextPane rightPane;

  /**
   * Assigned by MergeViewLayout.createRightControl and createOutputControl; each gets an applier
   * and steps through changes on mouse wheel events.
   */
  @Nullable
  OverviewRuler leftOverview;
  @Nullable
  OverviewRuler rightOverview;

  @NotNull
  ViewSettings layoutMode = ViewSettings.DEFAULT;
  /**
   * Owned by this panel: it is replaced and disposed in setFontFactory.
   */
  @Nullable
  Font font;

  /**
   * Set by loadDiff and cleared by ModelUpdateHandler after its first dirty update.
   */
  boolean hasPendingResult;

  /**
   * Set by setContent; while it is true, updateLabels(false) leaves the pane labels alone.
   */
  private boolean userOverride;
}
