/*
 * Builds the log panel's tab and stores the pieces it creates on the shared LogPanelController.
 * createContent creates the revision table and its PropertiesController. createHeader creates the
 * filter field and the filter table, and hooks up listeners so that selection changes go to the
 * viewer listeners and model changes refresh the filter table. Other classes reach all of these
 * only through the controller's fields.
 */
package talvatra;

import java.util.Collections;
import java.util.Set;

import com.miratra.app.gui.ContainerBuilder;
import com.miratra.app.gui.FocusManager;
import com.miratra.app.gui.MultiComponentPanel;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class FilterPanelTab extends MultiComponentPanel {
  final LogPanelController controller;

  FilterPanelTab(LogPanelController controller, String title, String help, FocusManager focusManager) {
    super(title, help, focusManager);
    this.controller = controller;
  }

  protected Control createHeader(@NotNull Composite parent) {
    // The "0" in the message is the parameter's index.
    if (parent == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    Composite filterArea = WidgetFactory.createCompositeWithOutline(parent);
    Control filterText = controller.selectionState.createFilterField("Revision Filter", true, 200, filterArea);
    FormBuilder formBuilder = FormBuilder.create(filterArea);
    formBuilder.startLayout();
    formBuilder.finishLayout();
    formBuilder.addRow(filterText, 0, 0, false, true, false, true);

    FilterMenuListener listener = new FilterMenuListener(this);
    // controller.treeView is set in createContent, so the table handed to the filter table is
    // whatever that field holds when the header is built.
    controller.filterPanel = new PatternProvider(controller.model, controller.selectionState, controller.treeView, listener);
    controller.filterPanel.setContext(controller.filterState);
    // Selection changes in the filter table are forwarded to every LogViewerListener on the
    // controller. filterArea is passed so the forwarding is tied to this widget.
    controller.filterPanel.addValidator(new FilterSelectionListener(this, filterArea));
    // Each model change refreshes the filter table and then notifies filterRoot.
    controller.model.setListener(new FilterRevisionListener(this));
    return filterArea;
  }

  @NotNull
  protected Control createContent(@NotNull Composite parent) {
    if (parent == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    ContainerBuilder builder = ContainerBuilder.create(parent);
    // This table is shared: PropertiesController builds its columns, and LogPanelController later
    // sets its renderer, row filter, popup menu and actions.
    controller.treeView = new RevisionTable(false, builder.getParent());
    controller.propertiesController = new PropertiesController(controller.repository, controller.textOutput, controller.treeView, controller.settings, controller.parentShell, controller.model);
    // open builds the base columns, restores saved table state and installs the marker click
    // handler.
    controller.propertiesController.open();
    // The table's control is registered so the busy cursor applies to it while busyHandle is set.
    controller.busyCursors.register(controller.treeView.getControl());
    Composite ret = builder.getComposite();
    if (ret == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    return ret;
  }

  protected Set getFocusControls() {
    // Only the revision table takes part in focus handling, not the filter field.
    return Collections.singleton(controller.treeView.getTable());
  }

  public boolean hasCloseButton() {
    return false;
  }
}
