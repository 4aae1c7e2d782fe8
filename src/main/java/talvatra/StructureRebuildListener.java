/*
 * Callback that ToolBarStructure.bindButtons hands to StretchingToolBar.layoutItems. When invoked,
 * it refills the stored toolbar from the stored structure through bindItems. The toolbar argument
 * must be non-null, but the stored toolbar is the one that gets filled.
 */
package talvatra;

class StructureRebuildListener implements Receiver
{
    final StretchingToolBar toolBar;
    final ActionRegistry registry;
    final ToolBarStructure structure;

    StructureRebuildListener(final ToolBarStructure structure, final StretchingToolBar toolBar, final ActionRegistry registry) {
        this.structure = structure;
        this.toolBar = toolBar;
        this.registry = registry;
    }

    @Override
    public void accept(final StretchingToolBar stretchingToolBar) {
        if (stretchingToolBar == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.structure.bindItems(this.toolBar, this.registry);
    }
}
