/*
 * Two-pane text comparison view. The constructor creates a ComparePanelBody, whose hooks build the
 * left and right editors, the summary bar and the middle strip, and then wires up the copy
 * actions, listeners, diff model and presenter that connect them. setContent loads both line lists
 * into the DiffModel, restarts the presenter, and refreshes titles, panes and highlights, with
 * every highlight range read from that model. Navigation picks a change in the active pane, lets
 * whichever pane shows its side of the change lower down lead the selection, and in split mode
 * aligns the other pane block by block.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.app.gui.KeyStroke;
import com.miratra.app.gui.Notifier;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.ControlUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

public abstract class TextCompareView extends DiffView {

  /**
   * Called with this view at construction and again on each reset.
   */
  private final Callback2 groupRegistry;

  final List viewListeners;
  /**
   * ComparePanelBody.relayout calls refreshState on each of these after the layout has been
   * updated.
   */
  final List refreshListeners;
  final SashLayoutPane panel;
  /**
   * The left and right highlighters are built on their panes' line models and passed to the panes
   * with the model's ranges in updateHighlights.
   */
  private final ChangeHighlighter leftSelectionMarks;
  private final ChangeHighlighter rightSelectionMarks;
  /**
   * Spans both panes; used for focusActive after layout changes, alignBlock when selecting in
   * split mode, and reload in updateSummary.
   */
  final PaneSynchronizer updater;
  final LeftRightColorProvider layoutUpdater;
  /**
   * Tracks which pane is active; getActivePane casts its editor back to a pane.
   */
  private final EditorBinding focusManager;
  final Toolkit toolkit;
  private final MarkerResolver markerResolver;
  final MergeActionHandler changeApplier;
  private final DiffModel differenceModel;
  /**
   * Restarted with displayMode by updatePresenter.
   */
  final DiffUpdater presenter;
  private final List groupListeners = new ArrayList();
  private final Notifier notifier = new Notifier();
  MergeMode mergeMode = MergeMode.DEFAULT;
  @NotNull
  BasePanel2 leftPane;
  @NotNull
  BasePanel2 rightPane;
  /**
   * Assigned by ComparePanelBody.createExtraControl during panel.create, after both panes exist.
   */
  DiffTextView summaryBar;
  ViewSettings displayMode = ViewSettings.DEFAULT;
  /**
   * Owned by this view: setFont disposes the previous font only after the panes and summary bar
   * have taken the new one.
   */
  Font font;
  boolean initialized;
  /**
   * Set by setContent; the next redraw gives the focus to a pane and clears it.
   */
  boolean focusRequested;
  /**
   * Raw titles from setContent; updateTitles shows them after resolving them through
   * markerResolver.
   */
  private String leftTitle;
  private String rightTitle;
  String caption;
  DiffEventHandler eventHandler;
  /**
   * True from setText until the next forced updateTitles; while it is true, reset leaves the
   * titles unchanged.
   */
  private boolean pendingContent;

  protected TextCompareView(Composite composite, boolean compactTop, boolean readOnlyPanes,
      boolean middleVisible, boolean allowsEmpty, boolean scrollEnabled, boolean presenterFlag, @NotNull DiffViewHost factory,
      @NotNull ColorProvider colorProvider, @NotNull Callback2 registry) {
    this.viewListeners = new ArrayList();
    this.refreshListeners = new ArrayList();
    this.groupRegistry = registry;
    TextEditOptions settings = factory.getEditOptions();
    // The toolkit is created before the panel, since the panes' colour providers and the body are
    // built with it.
    this.toolkit = factory.createToolkit(composite.getDisplay());
    this.markerResolver = factory.getHostSettings();
    // Built before the panel is created, because the panel's resize and layout callbacks call its
    // refresh.
    this.layoutUpdater = new LeftRightColorProvider(this, toolkit, null);
    // allowsEmpty and scrollEnabled are passed twice: first as the base pane's bottom and extra
    // visibility flags, then as the settings the left editor reads.
    this.panel = new ComparePanelBody(this, compactTop, readOnlyPanes, middleVisible, allowsEmpty, scrollEnabled, toolkit, settings,
        allowsEmpty, scrollEnabled, factory);
    // create runs the hooks that set leftPane, rightPane and summaryBar, and every step below
    // depends on those fields.
    this.panel.create(composite);
    this.panel.setPreferredSize(new Point(700, 400));
    this.panel.getContainer().addListener(SWT.Dispose, new DisposeHandler(this, factory));
    // The panes start standalone only when they are not read-only; refreshLayout later resets this
    // from the split state.
    this.leftPane.setStandalone(!readOnlyPanes);
    this.rightPane.setStandalone(!readOnlyPanes);
    // Built only after create, because each highlighter needs its pane's line model.
    this.leftSelectionMarks = new ChangeHighlighter(true, this.leftPane.getLineModel(), toolkit);
    this.rightSelectionMarks = new ChangeHighlighter(false, this.rightPane.getLineModel(), toolkit);
    ContextMenuPopulator mc = new ContextMenuPopulator(this);
    this.leftPane.addListener(mc);
    this.rightPane.addListener(mc);
    // Copy actions go on the pane they copy from: the left pane's actions push to the right, the
    // right pane's push to the left, and each gets its source pane before its target.
    this.leftPane.addListener(new BlockToRightAction(this, leftPane, rightPane, this, true));
    this.leftPane.addListener(new InnerLineToRightAction(this, true, leftPane, rightPane, ""));
    this.leftPane.addListener(new LineToRightAction(this, true, leftPane, rightPane, ""));
    this.leftPane.addListener(new SelectionToRightAction(this, true, leftPane, rightPane, ""));
    this.leftPane.addListener(ColumnAutoSizer.attach(leftPane));
    this.rightPane.addListener(new BlockToLeftAction(this, rightPane, leftPane, this, false));
    this.rightPane.addListener(new InnerLineToLeftAction(this, false, rightPane, leftPane, ""));
    this.rightPane.addListener(new ApplyLineToLeftOperation(this, false, rightPane, leftPane, ""));
    this.rightPane.addListener(new ApplySelectionToLeftOperation(this, false, rightPane, leftPane, ""));
    this.rightPane.addListener(ColumnAutoSizer.attach(rightPane));
    this.focusManager = new RefreshAction(this, leftPane, rightPane);
    // The summary bar's selection is bound to the focus manager, and the result is registered so
    // that it hears about group changes.
    addGroupListener(this.summaryBar.bindSelection(focusManager));
    this.changeApplier = new LineMergeFactory(this, leftPane, rightPane, focusManager, colorProvider);
    ((ScrollableComposite) Assertions.requireNonNull(this.panel.getMiddleControl())).addListener(new ViewEventListener(this));
    // The model and presenter can be built only now that both panes exist.
    this.differenceModel = new DiffModel(leftPane, rightPane);
    this.presenter = new DiffUpdater(differenceModel,
        presenterFlag, factory.getCommandSink());
    this.leftPane.addListener(new DiffLinesListener(this, leftPane));
    this.rightPane.addListener(new DiffLinesListener(this, rightPane));
    this.rightPane.addListener(new CaretForwarder(this));
    // The right pane is filled last, so its redraw tells that both panes hold the new content.
    this.rightPane.addListener(new CompareRefreshListener(this));
    // Listing left before right keeps the synchronizer's pane order the same as the view's.
    this.updater = new PaneSynchronizer(this.panel, Arrays.asList(new BasePanel2[] {this.leftPane, this.rightPane}));
    // The helpers built on DiffView reach the panes, panel, summary bar, updaters and listeners
    // under these names.
    this.leftEditor = leftPane;
    this.rightEditor = rightPane;
    this.sashPane = panel;
    this.viewContainer = panel;
    this.statusWidget = summaryBar.getControl();
    this.refresher = presenter;
    this.viewRefresher = layoutUpdater;
    this.changeTracker = updater;
    this.viewUpdater = updater;
    this.caretListeners = viewListeners;
    new DirtyTracker(this, leftPane, null);
    new DirtyTracker(this, rightPane, null);
    // Links scrolling, so that moving one pane moves the other.
    ScrollSynchronizer.link(this.leftPane, this.rightPane);
    this.panel.getContainer().addControlListener(new ContainerResizeListener(this));
    this.leftPane.getControl().addListener(SWT.Resize, new DeferredLayoutListener(this));
    this.panel.getContainer().addControlListener(new ResizeListener(this));
    CaretPositionListener position = new CaretPositionListener(this);
    this.leftPane.addListener(position);
    this.rightPane.addListener(position);
    this.updater.focusActive();
    this.leftPane.setName("left");
    this.rightPane.setName("right");
    // Registration and the first updateLayout come last, once every field is set.
    factory.register(this);
    registry.accept(this);
    updateLayout();
  }

  /**
   * The middle control is the ScrollableComposite built by ComparePanelBody.createMiddleControl.
   */
  public ScrollableComposite getScrollable() {
    return (ScrollableComposite) panel.getMiddleControl();
  }

  public void addLeftCallback(LineListener lineView) {
    leftPane.addListener(lineView);
  }

  public void addRightCallback(LineListener lineView) {
    rightPane.addListener(lineView);
  }

  public BasePanel2 getLeftEditor() {
    return leftPane;
  }

  public BasePanel2 getRightEditor() {
    return rightPane;
  }

  /**
   * Both panes bind the same action to the same shortcut, so it works whichever pane has focus.
   */
  public void addAction(@NotNull AbstractAction abstractAction, @NotNull KeyStroke shortcut) {
    leftPane.addAction(abstractAction, shortcut);
    rightPane.addAction(abstractAction, shortcut);
  }

  /**
   * Creates a right-aligned label, puts it in the unknown state and makes its StatusLabelSink the
   * DiffModel's listener through setFilter, so the label follows the diff counts.
   */
  public Control createLeftControl(Composite composite) {
    Label result = new Label(composite, SWT.RIGHT);
    result.setFont(SwtThreads.getHandler().getDefaultFont());
    final CountStatusSink se = new StatusLabelSink(this, result);
    se.setUnknown();
    ControlUtils.initLabel(result);
    result.setText("");
    setFilter(se);
    return result;
  }

  @NotNull
  public BlockKind getLeftStatus() {
    return this.leftPane.getFlag();
  }

  @NotNull
  public BlockKind getRightStatus() {
    return this.rightPane.getFlag();
  }

  public final void addRefreshListener(@NotNull Refreshable listener) {
    this.refreshListeners.add(listener);
  }

  public final void setLineMarks(Set markers) {
    this.leftPane.setLineMarks(markers);
    this.rightPane.setLineMarks(markers);
  }

  /**
   * Walks the right-side ranges in order, each paired with its left partner, and reports lines
   * with one-based numbers. Added ranges report right-side lines through info, and deleted ranges
   * report left-side lines through warning. Equal and changed ranges are reported row by row
   * across the longer side, with null text and -1 for whichever side has run out of lines.
   */
  public final void forEachLine(@NotNull MessageSink visitor) {
    final LineModel leftModel = this.leftPane.getLineModel();
    final LineModel rightModel = this.rightPane.getLineModel();
    Iterator iter = this.differenceModel.getRightRanges().iterator();
    while (true) {
      int fromLeft;
      int toLeft;
      int fromRight;
      int toRight;
      LinkedPosition right;
      LinkedPosition left;
      if (!iter.hasNext()) {
        return;
      }
      right = (LinkedPosition) iter.next();
      left = right.getPartner();
      LineChangeType type = right.getType();

      if (type.isAdded()) {
        fromRight = rightModel.startOf(right).intValue();
        toRight = rightModel.endOf(right).intValue();
        for (int i = fromRight; i < toRight; i++) {
          visitor.info(this.rightPane.getLine(i), i + 1);
        }
      } else if (type.isDeleted()) {
        fromLeft = leftModel.startOf(left).intValue();
        toLeft = leftModel.endOf(left).intValue();
        for (int i = fromLeft; i < toLeft; i++) {
          visitor.warning(this.leftPane.getLine(i), i + 1);
        }
      } else {
        // The only other range types are equal and changed, and both are handled as paired rows.
        Assertions.assertTrue(type.isEqual() || type.isChanged());
        fromLeft = leftModel.startOf(left).intValue();
        toLeft = leftModel.endOf(left).intValue();
        fromRight = rightModel.startOf(right).intValue();
        toRight = rightModel.endOf(right).intValue();
        int diff = Math.max(toLeft - fromLeft, toRight - fromRight);
        for (int i = 0; i < diff; i++) {
          String leftText = null;
          String rightText = null;
          int leftLine = fromLeft + i;
          int rightLine = fromRight + i;
          if (leftLine < toLeft) {
            leftText = this.leftPane.getLine(leftLine);
          }
          if (rightLine < toRight) {
            rightText = this.rightPane.getLine(rightLine);
          }
          // one-based line numbers, -1 where one side has run out of lines
          leftLine = fromLeft + i < toLeft ? fromLeft + i + 1 : -1;
          rightLine = fromRight + i < toRight ? fromRight + i + 1 : -1;
          if (type.isEqual()) {
            visitor.info(leftText, rightText, leftLine, rightLine);
          } else {
            visitor.warning(leftText, rightText, leftLine, rightLine);
          }
        }
      }
    }
  }

  @NotNull
  public final Toolkit getColorScheme() {
    return this.toolkit;
  }

  @Override
  public final void addGroupListener(@NotNull GroupListener listener) {
    this.groupListeners.add(listener);
  }

  @Override
  public final void refresh() {
    // The colours may have changed with the settings.
    this.leftPane.applyTheme();
    this.rightPane.applyTheme();
    this.leftPane.refresh();
    this.rightPane.refresh();
    this.panel.getMiddleControl().setBackground(this.toolkit.getBackground());
    this.layoutUpdater.refresh();
    updateHighlights();
    this.summaryBar.refresh();
  }

  public final boolean isSplitMode() {
    return this.panel.isSplit();
  }

  @Override
  public final void setHorizontal(boolean horizontal) {
    this.panel.setHorizontal(horizontal);
  }

  @NotNull
  public final BasePanel2 getActivePane() {
    BasePanel2 s = (BasePanel2) this.focusManager.getEditor();
    if (s == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return s;
  }

  @Override
  public void setFont(@NotNull FontFactory fontSpec) {
    // Redraw stays off while all three users switch fonts, and the old font is disposed only after
    // none of them uses it.
    this.panel.getContainer().setRedraw(false);
    Font oldFont = this.font;
    this.font = fontSpec.createFont(this.panel.getContainer().getDisplay());
    this.leftPane.setFont(this.font);
    this.rightPane.setFont(this.font);
    this.summaryBar.setFont(this.font);
    if (oldFont != null) {
      oldFont.dispose();
    }
    this.layoutUpdater.refresh();
    this.updater.focusActive();
    updateHighlights();
    this.panel.getContainer().setRedraw(true);
  }

  @Override
  public final void setColumnWidth(int width) {
    this.leftPane.setColumnWidth(width);
    this.rightPane.setColumnWidth(width);
  }

  @Override
  public final void setReadOnly(boolean flag) {
    this.leftPane.setReadOnly(flag);
    this.rightPane.setReadOnly(flag);
  }

  @Override
  public final void setTabSize(int size) {
    this.leftPane.setTabSize(size);
    this.rightPane.setTabSize(size);
  }

  @Override
  public void setDisplayMode(@NotNull ViewSettings mode) {
    this.displayMode = mode;
    // Changing the mode restarts the diff in the presenter.
    updatePresenter();
  }

  @Override
  public boolean canNavigate(boolean forward) {
    BasePanel2 s = getActivePane();
    // Uses the active pane, so the answer can differ between the two sides.
    return forward ? s.hasNext() : s.hasPrevious();
  }

  @Override
  public void goToChange(boolean forward) {
    navigateTo(forward, false);
  }

  public boolean navigateAndFocus(boolean forward) {
    // Returns false when the active pane has no change further in that direction; otherwise the
    // leading pane gets focus.
    return navigateTo(forward, true);
  }

  @Override
  public String getText() {
    String l = this.leftPane.getText();
    String r = this.rightPane.getText();
    // The left text wins unless it is null.
    return l != null ? l : r;
  }

  @Override
  public void setText(String text) {
    // Both panes get the same text, and the flag makes reset skip titles until the next
    // setContent.
    this.pendingContent = true;
    this.leftPane.setText(text);
    this.leftPane.refresh();
    this.rightPane.setText(text);
    this.rightPane.refresh();
  }

  @Override
  public void reset() {
    this.groupRegistry.accept(this);
    updateTitles(false);
    refresh();
  }

  public final int getCurrentLine() {
    int left = this.leftPane.getCurrentLine();
    // Both panes are expected to sit on the same line.
    Assertions.assertEquals(left, this.rightPane.getCurrentLine());
    return left;
  }

  @Override
  public final boolean isDisposed() {
    return this.panel.isAnyDisposed();
  }

  @NotNull
  public final Control getControl() {
    Composite s = this.panel.getContainer();
    if (s == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return s;
  }

  public final boolean isExpanded() {
    return this.panel.isMiddleVisible();
  }

  public final void setExpanded(boolean expanded) {
    this.panel.setMiddleVisible(expanded);
  }

  public final void setWrapMode(boolean wrapMode) {
    // Shows or hides the panel's bottom control, which is the right pane.
    this.panel.setBottomVisible(wrapMode);
  }

  public final void setPreferredSize(@NotNull Point size) {
    this.panel.setPreferredSize(size);
  }

  public final void addViewListener(@NotNull ViewListener listener) {
    this.viewListeners.add(listener);
  }

  @NotNull
  public final PaneView getLeftPanel() {
    BasePanel2 s = this.leftPane;
    if (s == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return s;
  }

  @NotNull
  public final PaneView getRightPanel() {
    BasePanel2 s = this.rightPane;
    if (s == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return s;
  }

  public final void updatePresenter() {
    presenter.startDiff(displayMode);
  }

  final void notifyGroupChanged() {
    Iterator i$ = this.groupListeners.iterator();
    while (i$.hasNext()) {
      GroupListener listener = (GroupListener) i$.next();
      listener.notifyGroupChanged(this);
    }
  }

  public final void setEditable(boolean editable) {
    // autoRefresh is stored before the refreshes so that they see the new value.
    this.autoRefresh = editable;
    this.leftPane.refresh();
    this.rightPane.refresh();
    this.layoutUpdater.refresh();
  }

  public final void setContent(List left, List right, @NotNull BlockKind leftDiff, @NotNull BlockKind rSt,
      @NotNull SelectMode sm, boolean flag, String lt, String rt, StyledTextCallbacks textCallbacks,
      String fn) {
    // The scroll target, focus flag and titles are stored first, and both panes are cleared before
    // the model is filled.
    this.pendingChange = sm;
    this.focusRequested = flag;
    this.leftTitle = lt;
    this.rightTitle = rt;
    this.caption = fn;
    this.leftPane.setDiffFlag(leftDiff);
    this.rightPane.setDiffFlag(rSt);
    this.leftPane.clearContent();
    this.rightPane.clearContent();
    // update reports whether the summary bar should be shown, and the presenter restarts on the
    // new model right away.
    boolean cb = this.differenceModel.update(left, right, textCallbacks);
    updatePresenter();
    this.summaryBar.setVisible(cb);
    // Forced, so it runs even after setText and clears pendingContent.
    updateTitles(true);
    this.leftPane.refresh();
    this.rightPane.refresh();
    updateHighlights();
    this.layoutUpdater.refresh();
  }

  public final void setHighlights(@NotNull List changes, Map selectionState) {
    // Hunks are applied straight to the DiffModel through a static helper, not through the
    // presenter.
    DiffUpdater.applyHunks(this.differenceModel, changes, selectionState);
  }

  public final void setFilter(@NotNull DiffCountsListener filter) {
    this.differenceModel.setListener(filter);
  }

  @NotNull
  public final LinesProvider getLeftChangeSource() {
    // Returns a new provider on each call.
    LeftLinesProvider s = new LeftLinesProvider(this);
    if (s == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return s;
  }

  @NotNull
  public final LinesProvider getRightChangeSource() {
    RightLinesProvider s = new RightLinesProvider(this);
    if (s == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return s;
  }

  /**
   * A copy is refused when the target pane's flag is NONE: fromLeft true needs the right flag to
   * be set, fromLeft false needs the left flag. After that, the active pane must have a current
   * change.
   */
  public final boolean canApplyChange(boolean fromLeft) {
    if (fromLeft && this.rightPane.getFlag() == BlockKind.NONE) {
      return false;
    }
    if (!fromLeft && this.leftPane.getFlag() == BlockKind.NONE) {
      return false;
    }
    BasePanel2 c = getActivePane();
    return c == this.leftPane ? this.leftPane.getCurrentChange() != null
        : this.rightPane.getCurrentChange() != null;
  }

  /**
   * Checks the same flags as canApplyChange, but throws GraphError instead of returning false.
   */
  public final void applyChange(boolean fromLeft) {
    if (fromLeft) {
      if (rightPane.getFlag() == BlockKind.NONE) {
        throw new GraphError();
      }
    } else if (leftPane.getFlag() == BlockKind.NONE) {
      throw new GraphError();
    }
    BasePanel2 c = getActivePane();
    // Whichever pane is active, its current change is reordered into left and right partners
    // before it is applied.
    if (c == leftPane) {
      LinkedPosition l = (LinkedPosition) Assertions.requireNonNull(this.leftPane.getCurrentChange());
      applyChangeBetween(l, l.getPartner(), fromLeft);
    } else {
      Assertions.assertTrue(c == rightPane);
      LinkedPosition r = (LinkedPosition) Assertions.requireNonNull(rightPane.getCurrentChange());
      applyChangeBetween(r.getPartner(), r, fromLeft);
    }
  }

  public void applyChangeBetween(@NotNull LinkedPosition left, @NotNull LinkedPosition right, boolean fromLeft) {
    // The changeQueue is passed on, so the applier can record the change there.
    changeApplier.applyChange(left, right, fromLeft, changeQueue);
  }

  public final void addRefreshListener2Placeholder() {
  }

  @NotNull
  @Override
  public TextView getView() {
    BasePanel2 activePane = getActivePane();
    if (activePane == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return activePane;
  }

  protected abstract Control createLeftExtraControl(Composite composite);

  protected abstract Control createRightExtraControl(Composite composite);

  final void updateLayout() {
    boolean expanded = isExpanded();
    // Compact mode applies only while the middle strip is shown.
    boolean compact = expanded && this.panel.isCompact();
    ((AbstractGutter) this.leftPane).setCompact(compact);
    ((AbstractGutter) this.rightPane).setCompact(compact);
    if (expanded) {
      this.layoutUpdater.refresh();
    }
    // The left pane can be modified only while the view is expanded.
    this.leftPane.setModifiable(expanded);
    updateHighlights();
    this.updater.focusActive();
  }

  /**
   * Selects the next or previous change of the active pane. focus decides whether the leading pane
   * returned by swapPanes gets focus, or the pane that was active before.
   */
  private boolean navigateTo(boolean forward, boolean focus) {
    LinkedPosition partner;
    BasePanel2 s = getActivePane();
    if (forward) {
      partner = (LinkedPosition) s.getNextChange();
    } else {
      partner = (LinkedPosition) s.getPreviousChange();
    }
    if (partner == null) {
      return false;
    }
    BasePanel2 c = swapPanes(s, partner);
    BasePanel2 focusPane = focus ? c : s;
    focusPane.focus();
    return true;
  }

  /**
   * An unforced call is skipped while text from setText is pending. A null title gives the pane
   * a null title.
   */
  private void updateTitles(boolean force) {
    if (force) {
      this.pendingContent = false;
    } else {
      if (this.pendingContent) {
        return;
      }
    }
    // A missing title is passed as null without going through the resolver.
    this.leftPane.setTitle(this.leftTitle != null ? this.markerResolver.resolve(this.leftTitle) : null);
    this.rightPane.setTitle(this.rightTitle != null ? this.markerResolver.resolve(this.rightTitle) : null);
  }

  final void updateSummary() {
    // Pairs each left range with its right partner and reloads the synchronizer from those pairs.
    List lines = new ArrayList();
    for (Iterator i = this.differenceModel.getLeftRanges().iterator(); i.hasNext(); ) {
      LinkedPosition left = (LinkedPosition) i.next();
      lines.add(new ContainedItem[] {left, left.getPartner()});
    }
    this.updater.reload(lines.iterator());
  }

  private void scrollTo(@NotNull SelectMode target, boolean moveFocus) {
    if (target == SelectMode.TO_FIRST_CHANGE) {
      if (!moveToChange(true, moveFocus)) {
        this.panel.scrollToLine(0);
      }
    } else if (target == SelectMode.TO_LAST_CHANGE) {
      if (!moveToChange(false, moveFocus)) {
        this.panel.scrollToLine(0);
      }
    } else if (target == SelectMode.PRESERVE) {
      if (this.leftPane.hasSelection() && this.rightPane.hasSelection()) {
        // With a selection in both panes, the blocks are realigned around the right pane.
        this.updater.alignBlock(this.rightPane);
      } else {
        this.panel.scrollToLine(0);
      }
    } else {
      this.panel.scrollToLine(0);
    }
  }

  /**
   * Finds the first non-equal left range when going forward, or the last one when going backward,
   * and selects it. Returns false when the left model is empty, when no such range exists, or when
   * neither pane's model contains its side of it.
   */
  private boolean moveToChange(boolean forward, boolean moveFocus) {
    LinkedPosition r;
    LinkedPosition pos = null;
    if (this.leftPane.getLineModel().isEmpty()) {
      return false;
    }
    if (forward) {
      Iterator i$ = this.differenceModel.getLeftRanges().iterator();
      while (i$.hasNext()) {
        r = (LinkedPosition) i$.next();
        if (!r.getType().isEqual()) {
          pos = r;
          break;
        }
      }
    } else {
      Iterator it = this.differenceModel.getLeftRanges().reverseIterator();
      while (it.hasNext()) {
        r = (LinkedPosition) it.next();
        if (!r.getType().isEqual()) {
          pos = r;
          break;
        }
      }
    }
    if (pos == null) {
      return false;
    }
    if (!this.leftPane.getLineModel().contains(pos) && !this.rightPane.getLineModel().contains(pos.getPartner())) {
      return false;
    }
    BasePanel2 s = getActivePane();
    // The change handed over must belong to the given pane, so the right pane gets the partner.
    BasePanel2 c = swapPanes(s, s == this.leftPane ? pos : pos.getPartner());
    // If the old pane held keyboard focus, the new pane takes real focus; otherwise only the focus
    // manager's editor changes.
    if (moveFocus && s != c) {
      if (s.getTextWidget().isFocusControl()) {
        c.focus();
      } else {
        this.focusManager.setEditor(c);
      }
    }
    return true;
  }

  /**
   * Selects a change in both panes and returns the leading pane. Example: if the change has index
   * 3 in this pane and its partner has index 5 in the other, the other pane leads. The leading
   * pane selects its change; in split mode the blocks are then aligned to it and the partner's
   * lines are selected by range, otherwise the partner is selected directly.
   */
  private BasePanel2 swapPanes(BasePanel2 pane, LinkedPosition change) {
    LinkedPosition partner = change.getPartner();
    BasePanel2 target = pane == this.leftPane ? this.rightPane : this.leftPane;
    // the pane whose change lies further down leads the selection
    if (pane.getLineModel().indexOf(change) < target.getLineModel().indexOf(partner)) {
      BasePanel2 previousPane = pane;
      LinkedPosition previousChange = change;
      pane = target;
      change = partner;
      target = previousPane;
      partner = previousChange;
    }
    pane.selectChange(change);
    if (isSplitMode()) {
      this.updater.alignBlock(pane);
      restoreSelection(target, partner);
    } else {
      target.selectChange(partner);
    }
    return pane;
  }

  private void restoreSelection(@NotNull BasePanel2 pane, @NotNull LinkedPosition change) {
    // A bound is null when the change is not in this pane's model, and then nothing is selected.
    LineModel lineModel = pane.getLineModel();
    Integer startLine = lineModel.startOf(change);
    Integer endLine = lineModel.endOf(change);
    if (startLine == null || endLine == null) {
      return;
    }
    pane.selectRange(startLine.intValue(), endLine.intValue());
  }

  final void updateHighlights() {
    // Both sides always take their ranges from the DiffModel, each with its own highlighter.
    this.leftPane.setHighlights(this.differenceModel.getLeftRanges(), this.leftSelectionMarks);
    this.rightPane.setHighlights(this.differenceModel.getRightRanges(), this.rightSelectionMarks);
  }

  // Lets the helper classes of this view trigger the private scrolling logic.
  static void scrollToTarget(TextCompareView view, SelectMode target, boolean moveFocus) {
    view.scrollTo(target, moveFocus);
  }
}
