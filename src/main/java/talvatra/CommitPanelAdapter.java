/*
 * Adapts a BugtraqPanel to the BugtraqPanelHost interface, forwarding control creation, input
 * access and reset to the panel. It holds one BugtraqGroup, stored by setItems, which refresh()
 * repopulates and select() shows.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CommitPanelAdapter implements BugtraqPanelHost {
    private final BugtraqPanel panel;
    private BugtraqGroup group;

    public CommitPanelAdapter(ChangeSetView settings,
                              ContextConsumer repositoryContextConsumer,
                              CommitEnvironment commitEnvironment,
                              ChangeAdapter changeAdapter,
                              CompareContext compareEnvironment,
                              ChooserContext executor,
                              PanelFactory pageFactory,
                              LocatorConfig locatorConfig,
                              DialogDisplayer displayer) {
        panel = new BugtraqPanel(settings, repositoryContextConsumer, commitEnvironment, changeAdapter,
                                 compareEnvironment, executor, pageFactory, locatorConfig, displayer);
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        final Control control = panel.createPanel(parent);
        return control;
    }

    @NotNull
    @Override
    public Control getControl() {
        final Control control = panel.getInputControl();
        return control;
    }

    @Override
    public void refresh() {
        // Before any setItems call no group is stored, so refresh() does nothing.
        if (group == null) {
            return;
        }

        panel.populateGroup(group);
    }

    @Override
    public void setItems(List list) {
        // Exactly one group is expected; after the size assertion, list.get(0) becomes the stored
        // group and is shown at once.
        Log2.assertTrue(list.size() == 1);
        group = (BugtraqGroup) list.get(0);
        select(group);
    }

    @Override
    public void select(BugtraqGroup item) {
        // select() expects the group already stored by setItems, so it must follow setItems.
        Log2.assertTrue(item == group);
        panel.showGroup(item);
    }

    @Override
    public BugtraqPanel getPanel() {
        return panel;
    }

    @Override
    public void reset() {
        panel.resetInput();
    }
}
