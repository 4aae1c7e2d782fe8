/*
 * Builds the three text panes and two overview rulers for an AreaPanel and stores each one in the
 * owner's fields as it is created. Each pane gets its own painter Factory, shared by its
 * MergeColorProvider and the pane, and starts unwrapped, with diff blocks off and a preferred size
 * of 150 by 100; only the merge pane's provider gets true. After each layout pass the owner's
 * aligner, collapse state, refreshers, highlights and refresh listeners are updated. Visibility
 * changes reset read-only state according to the split layout.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class MergeViewLayout extends MergeLayoutPanel {

  @NotNull
  final Toolkit resources;
  @NotNull
  final TextEditOptions editOptions;
  @NotNull
  final AreaPanel owner;

  /**
   * _toolkit goes to the superclass and _resources to the panes and rulers; AreaPanel passes the
   * same object for both.
   */
  MergeViewLayout(final AreaPanel _owner, final boolean _splitLayout, final Toolkit _toolkit, final Toolkit _resources, final TextEditOptions _options) {
    super(_splitLayout, _toolkit);

    owner = _owner;
    resources = _resources;
    editOptions = _options;
  }

  @Override
  protected Control createLeftControl(final Composite parent) {
    final Factory painterFactory = new Factory();
    final EditorCallbacks leftCallbacks = new MergeColorProvider(false, painterFactory, resources);
    owner.leftPane = new LeftDiffPane(this, parent, leftCallbacks, editOptions, painterFactory, resources);
    owner.leftPane.setWrapped(false);
    owner.leftPane.setDiffFlag(BlockKind.NONE);
    owner.leftPane.setPreferredSize(new Point(150, 100));

    return owner.leftPane.getWidget();
  }

  @Override
  protected Control createRightControl(final Composite parent) {
    // The ruler built for this slot is stored as the owner's leftOverview.
    return owner.leftOverview = new OverviewRuler(resources, parent);
  }

  @Override
  protected Control createMiddleControl(final Composite parent) {
    final Factory painterFactory = new Factory();
    final EditorCallbacks mergeCallbacks = new MergeColorProvider(true, painterFactory, resources);
    owner.mergePane = new MergeDiffPane(this, parent, mergeCallbacks, editOptions, painterFactory, resources);
    owner.mergePane.setWrapped(false);
    owner.mergePane.setDiffFlag(BlockKind.NONE);
    owner.mergePane.setPreferredSize(new Point(150, 100));

    return owner.mergePane.getWidget();
  }

  @Override
  protected Control createOutputControl(final Composite parent) {
    // This slot holds the owner's rightOverview.
    return owner.rightOverview = new OverviewRuler(resources, parent);
  }

  @Override
  protected Control createToolbarControl(final Composite parent) {
    final Factory painterFactory = new Factory();
    final EditorCallbacks rightCallbacks = new MergeColorProvider(false, painterFactory, resources);
    // The right pane is built in the toolbar slot, and only this pane also gets
    // setCollapsed(false) here.
    owner.rightPane = new RightDiffPane(this, parent, rightCallbacks, editOptions, painterFactory, resources);
    owner.rightPane.setCollapsed(false);
    owner.rightPane.setWrapped(false);
    owner.rightPane.setDiffFlag(BlockKind.NONE);
    owner.rightPane.setPreferredSize(new Point(150, 100));

    return owner.rightPane.getWidget();
  }

  @Override
  protected int getResultWeight() {
    return owner.leftPane.getWeight();
  }

  @Override
  protected void afterLayout() {
    // history is assigned late in the AreaPanel constructor, after layout.initialize, so passes
    // made before then skip the aligner.
    if (owner.history != null) {
      owner.history.focusActive();
      owner.history.realign();
    }

    // The merge pane is collapsed only in LayoutMode.MERGE_RIGHT and shown in every other mode.
    final boolean disable = getMode() == LayoutMode.MERGE_RIGHT;
    owner.mergePane.setCollapsed(disable);

    owner.leftRefresher.refresh();
    owner.rightRefresher.refresh();
    owner.refreshHighlights();

    // Listeners registered through addRefreshListener run last, once the highlights are current.
    for (final Refreshable listener : owner.refreshListeners) {
      listener.refreshState();
    }
  }

  @Override
  protected void refreshPaneVisibility() {
    // The panes are editable only in split layout; the AreaPanel constructor applies the same rule
    // at start.
    final boolean split = super.isSplitLayout();

    owner.leftPane.setReadOnly(!split);
    owner.mergePane.setReadOnly(!split);
    owner.rightPane.setReadOnly(!split);
    owner.leftRefresher.refresh();
    owner.rightRefresher.refresh();

    owner.history.focusActive();
  }
}
