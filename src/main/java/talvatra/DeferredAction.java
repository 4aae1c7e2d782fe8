package talvatra;

/**
 * Rechecks key conflicts for the binding on each change.
 */
final class DeferredAction implements ChangeListener10 {
    final EditorBinding2 binding;
    final AcceleratorPanel owner;

    DeferredAction(AcceleratorPanel accelPanel1, EditorBinding2 binding1) {
        owner = accelPanel1;
        binding = binding1;
    }

    @Override
    public void onChange() {
        owner.refreshConflicts(binding);
    }
}
