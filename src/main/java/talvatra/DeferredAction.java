/*
 * A change listener that makes the owning accelerator panel recompute conflicts for the single
 * selection state it was built with.
 */
package talvatra;

final class DeferredAction implements ChangeListener10 {
    final ShortcutSelectionState binding;
    final AcceleratorPanel owner;

    DeferredAction(AcceleratorPanel accelPanel1, ShortcutSelectionState binding1) {
        owner = accelPanel1;
        binding = binding1;
    }

    @Override
    public void onChange() {
        owner.refreshConflicts(binding);
    }
}
