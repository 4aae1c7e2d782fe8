/*
 * Visitor that fills a StretchingToolBar from a toolbar structure. Separators update the toolbar
 * spacer with their stretching flag, and buttons are looked up in the action registry and added as
 * entries.
 */
package talvatra;

class MenuItemAdder implements ToolBarVisitor
{
    final StretchingToolBar toolBar;
    final ActionRegistry registry;
    final ToolBarStructure structure;

    MenuItemAdder(final ToolBarStructure structure, final StretchingToolBar toolBar, final ActionRegistry registry) {
        this.structure = structure;
        this.toolBar = toolBar;
        this.registry = registry;
    }

    @Override
    public void visitSeparator(final boolean stretching) {
        this.toolBar.updateSpacer(stretching);
    }

    @Override
    public void visitButton(final ActionId itemId) {
        final Action2 action = this.registry.findAction(itemId);
        // A button whose id the registry cannot resolve is skipped; a disabled action is skipped
        // only when the structure's hideDisabled flag is set.
        if (action != null && (!this.structure.hideDisabled || action.isEnabled())) {
            this.toolBar.addEntry(action);
        }
    }
}
