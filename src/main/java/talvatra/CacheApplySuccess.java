/*
 * Display-side result of a successful cache-root write. It re-enables the dialog through
 * setBusy(true) and, when writeEntries returned true, closes it with cancel.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class CacheApplySuccess implements EdtRunnable {
    final boolean changed;
    final CacheApplyLoader owner;

    CacheApplySuccess(CacheApplyLoader owner, boolean changed) {
        this.owner = owner;
        this.changed = changed;
    }

    @Override
    public void runInEdt(@NotNull DialogDisplayer displayer) {
        if (displayer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.owner.dialog.setBusy(true);
            // When false, the dialog stays open with its controls enabled again.
            if (this.changed) {
                this.owner.dialog.cancel();
            }

        }
    }
}
