/*
 * Carries a property value and its root from MergeInfoPropertyLoader.buildResult to runInEdt.
 * runInEdt calls the owner's applyMergeInfo with the displayer it is given.
 */
package talvatra;

/**
 * Deferred task that hands a name and target back to its owning MergeInfoPropertyLoader once a dialog
 * displayer is available on the event thread.
 */
class MergeInfoDialogTask implements EdtRunnable {
    /**
     * May be null when the root has no svn:mergeinfo.
     */
    final String name;
    final LocalRoot target;
    final MergeInfoPropertyLoader owner;

    MergeInfoDialogTask(MergeInfoPropertyLoader owner, String name, LocalRoot target) {
        this.owner = owner;
        this.name = name;
        this.target = target;
    }

    @Override
    public void runInEdt(@org.jetbrains.annotations.NotNull DialogDisplayer displayer) {
        // The displayer is declared non-null, so a null is rejected at once rather than passed on
        // to the owner.
        if (displayer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.owner.applyMergeInfo(this.name, this.target, displayer);
        }
    }
}
