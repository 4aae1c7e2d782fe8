/*
 * Sash layout body of a TextCompareView whose creation hooks build the four regions and store each
 * one back on the owning view: the left editor on top, the scrollable strip in the middle, the
 * right side view at the bottom, and the summary bar as the extra control. The summary bar is
 * built from both panes, so the top and bottom hooks must have run before createExtraControl.
 * Layout changes feed back to the view: refreshLayout sets each pane's standalone mode from the
 * split state and refreshes colours and focus, while relayout updates the view's layout and then
 * asks every refresh listener to refresh.
 */
package talvatra;

import java.util.Iterator;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.SwtUtils;

class ComparePanelBody extends SashLayoutPane {
  final TextEditOptions settings;
  final boolean allowsEmpty;
  final boolean scrollEnabled;
  final DiffViewHost factory;
  final TextCompareView owner;

  /**
   * The flags before lineModel configure the base pane; allowsEmpty and scrollEnabled are also
   * kept here so that ComparePaneEditor can read them during its own construction.
   */
  ComparePanelBody(TextCompareView view, boolean compactTop, boolean readOnly, boolean middleVisible, boolean bottomVisible, boolean extraVisible, TextViewColors lineModel, TextEditOptions textEditOptions, boolean allowsEmpty, boolean scrollEnabled, DiffViewHost diffViewHost) {
    super(compactTop, readOnly, middleVisible, bottomVisible, extraVisible, lineModel);
    this.owner = view;
    this.settings = textEditOptions;
    this.allowsEmpty = allowsEmpty;
    this.scrollEnabled = scrollEnabled;
    this.factory = diffViewHost;
  }

  @Override
  protected Control createTopControl(Composite composite) {
    PaneLayout layout = new PaneLayout();
    // The only difference from the bottom hook's provider is the first argument, which is true
    // here and false there.
    ThemedColorProvider markerProvider = new ThemedColorProvider(true, layout, this.owner.toolkit);
    // Passing this lets the editor's hooks reach allowsEmpty, scrollEnabled and owner while its
    // base constructor is still running.
    this.owner.leftPane = new ComparePaneEditor(this, composite, markerProvider, this.settings, layout, this.owner.toolkit);
    this.owner.leftPane.setEditable(false);
    // BlockKind.NONE makes canApplyChange refuse any copy into this pane until setContent gives it
    // a real flag.
    this.owner.leftPane.setDiffFlag(BlockKind.NONE);
    this.owner.leftPane.setPreferredSize(new Point(50, 50));
    Control leftControl = this.owner.leftPane.getControl();
    if (leftControl == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return leftControl;
  }

  protected ScrollableComposite createScrollable(Composite composite) {
    ScrollableComposite scrollableComposite = new ScrollableComposite(this.owner.toolkit, composite);
    // A resize of the strip refreshes the view's layoutUpdater, and a wheel turn over it steps to
    // the next or previous change.
    scrollableComposite.addControlListener(new ControlResizeAdapter(this));
    SwtUtils.addMouseWheelListener(scrollableComposite, new MouseWheelHandler(this));
    if (scrollableComposite == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return scrollableComposite;
  }

  @Override
  protected Control createBottomControl(Composite composite) {
    PaneLayout layout = new PaneLayout();
    ThemedColorProvider markerProvider = new ThemedColorProvider(false, layout, this.owner.toolkit);
    // Unlike the top pane, this pane gets its options fresh from the host, and it is also made
    // non-modifiable.
    this.owner.rightPane = new CompareSideView(this, composite, markerProvider, this.factory.getEditOptions(), layout, this.owner.toolkit);
    this.owner.rightPane.setModifiable(false);
    this.owner.rightPane.setEditable(false);
    this.owner.rightPane.setDiffFlag(BlockKind.NONE);
    this.owner.rightPane.setPreferredSize(new Point(50, 50));
    Control rightControl = this.owner.rightPane.getControl();
    if (rightControl == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return rightControl;
  }

  @Override
  protected Control createExtraControl(Composite composite) {
    // Requires leftPane and rightPane to be set already, since the bar is built from both of them.
    this.owner.summaryBar = new DiffTextView(this.owner.leftPane, this.owner.rightPane, composite, this.owner.toolkit);
    Control summaryControl = this.owner.summaryBar.getControl();
    if (summaryControl == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return summaryControl;
  }

  @Override
  protected void refreshLayout() {
    boolean split = isSplit();
    // When the body is not split, both panes switch to standalone mode.
    this.owner.leftPane.setStandalone(!split);
    this.owner.rightPane.setStandalone(!split);
    this.owner.layoutUpdater.refresh();
    this.owner.updater.focusActive();
  }

  @Override
  protected void relayout() {
    // The layout is updated before the listeners run, so each of them sees the new state.
    this.owner.updateLayout();
    Iterator i$ = this.owner.refreshListeners.iterator();
    while (i$.hasNext()) {
      ((Refreshable) i$.next()).refreshState();
    }
  }

  @Override
  protected Control createMiddleControl(Composite composite) {
    // The middle region is the scrollable strip that carries the resize and wheel handlers.
    ScrollableComposite scrollable = createScrollable(composite);
    if (scrollable == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return scrollable;
  }
}
