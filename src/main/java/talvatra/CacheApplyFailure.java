/*
 * Display-side result after writing the cache roots failed. It sets the dialog's busy flag back to
 * true, which re-enables its controls and lets it close.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class CacheApplyFailure implements EdtRunnable {
    final CacheApplyLoader owner;

    CacheApplyFailure(CacheApplyLoader owner) {
        this.owner = owner;
    }

    @Override
    public void runInEdt(@NotNull DialogDisplayer displayer) {
        if (displayer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.owner.dialog.setBusy(true);
        }
    }
}
