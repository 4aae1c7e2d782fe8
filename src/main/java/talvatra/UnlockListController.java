/*
 * Unlock settings view with a list of repository roots on the left and a BugtraqPanel on the right
 * that shows the selected root's group. Switching roots first writes the delegate's current input
 * back into the old group, then shows the new one. selectedItem tracks which group the delegate is
 * showing. createControl must run before setItems, since it creates the list.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.WidgetFactory;

final class UnlockListController implements BugtraqPanelHost {
  private final BugtraqPanel delegate;
  GroupField fileList;
  /**
   * Group currently shown in the delegate; null before the first selection.
   */
  private BugtraqGroup selectedItem;

  public UnlockListController(final ChangeSetView compatSettings, final ContextConsumer status,
                              final CommitEnvironment model, final ChangeAdapter mode, final CompareContext target,
                              final ChooserContext context, final PanelFactory mono, final LocatorConfig config,
                              final DialogDisplayer displayer) {
    delegate = new BugtraqPanel(compatSettings, status, model, mode, target, context, mono, config, displayer);
  }

  @Override
  public Control createControl(Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Composite panel = WidgetFactory.createCompositeWithOutline(parent);
    fileList = new EntryListView(this, Texts.getRootsLabel(), panel);
    fileList.setChangeListener(new UnlockListSelectionListener(this));
    FormBuilder layout = FormBuilder.create(panel);
    layout.addHeader();
    layout.addFill();
    layout.addSpacing();
    layout.addPadding();
    layout.addGap();
    layout.addMargins();
    layout.add(fileList.getControl(), 0, 0);
    layout.add(delegate.createPanel(panel), 2, 0, 1, 3);
    if (panel == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return panel;
  }

  @Override
  public Control getControl() {
    final Control s = delegate.getInputControl();
    if (s == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return s;
  }

  @Override
  public void refresh() {
    // With nothing shown, there is nothing to write back.
    if (selectedItem == null) {
      return;
    }
    delegate.populateGroup(selectedItem);
  }

  @Override
  public void setItems(final List list) {
    fileList.setItems(list);
    // Cleared first so that select neither writes the delegate's input into a group from the old
    // list nor skips the first group as already selected; the first element is then shown, so an
    // empty list fails at get(0).
    selectedItem = null;
    select((BugtraqGroup) list.get(0));
  }

  @Override
  public void select(BugtraqGroup group) {
    // Selecting the group that is already shown does nothing.
    if (selectedItem == group) {
      return;
    }
    if (selectedItem != null) {
      refresh();
      selectedItem = (BugtraqGroup) fileList.getSelectedValue();
    }
    fileList.setSelected(group);
    delegate.showGroup(group);
    selectedItem = group;
  }

  @Override
  public BugtraqPanel getPanel() {
    return delegate;
  }

  @Override
  public void reset() {
    delegate.resetInput();
  }
}
