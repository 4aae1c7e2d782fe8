/*
 * Wraps a PatchOptionsPanel as the options section of the merge dialog and forwards each call to
 * the panel under merge names. The panel's check box reads as record-only, and its depth as the
 * merge depth.
 */
package talvatra;

import org.apache.subversion.javahl.types.DiffOptions;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The advanced options of a merge: the check box, the diff options and the depth, as on the patch
 * options panel. The getters, addTo and reset need createControl to have run.
 */
final class MergeOptions {
    private final PatchOptionsPanel panel;

    MergeOptions(@NotNull CheckableProvider depthSource, @NotNull MergeSettingsOwner settings) {
        // The panel is built from the depth source and the settings, but it has no controls until
        // createControl runs.
        this.panel = new PatchOptionsPanel(depthSource, settings);
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        return panel.createControl(parent);
    }

    public void addTo(@NotNull MnemonicBuilder mnemonics) {
        panel.loadSettings(mnemonics);
    }

    /**
     * The state of the check box.
     */
    public boolean isRecordOnly() {
        return panel.isOptionsValid();
    }

    public Depth3 getMergeTarget() {
        return panel.getDepth();
    }

    public DiffOptions getDiffOptions() {
        return panel.getDiffOptions();
    }

    /**
     * Back to the defaults: check box cleared, diff options from the settings, depth infinity.
     */
    public void reset() {
        panel.reset();
    }

    /**
     * Stores the diff options in the settings.
     */
    public void clear() {
        // Unlike reset, this stores the current diff options instead of restoring the defaults.
        panel.release();
    }
}
