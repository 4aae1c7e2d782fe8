/*
 * Text compare view whose header extras are the owning preview's title and subtitle labels. The
 * base constructor calls the header factories before owner is assigned, so the preview is parked
 * in a static PendingArgument for the duration of super and cleared right after. Each factory
 * reads the preview through PENDING.get(owner). It creates a label and stores it on the preview
 * only when showLabels is true; otherwise it returns null and that preview label stays null.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PreviewLabelsView extends TextCompareView {
    private static final PendingArgument<ChangesPreview> PENDING = new PendingArgument<>();

    final ChangesPreview owner;

    PreviewLabelsView(
            ChangesPreview preview,
            Composite parent,
            boolean withLeftHeader,
            boolean withRightHeader,
            boolean editable,
            boolean withLeftFrame,
            boolean withRightFrame,
            boolean withOverview,
            DiffViewHost context,
            ColorProvider focusProvider,
            Callback2 model
    ) {
        super(PENDING.set(preview, parent), withLeftHeader, withRightHeader, editable, withLeftFrame, withRightFrame, withOverview, context, focusProvider, model);
        PENDING.clear();
        // Set only after the base constructor, whose header factories below read it from PENDING.
        this.owner = preview;
    }

    @Override
    @Nullable
    protected Control createLeftExtraControl(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // With showLabels false this returns no control and titleLabel stays null, which makes
            // ChangesPreview.setTitles fail its assertion.
            return (Control)(PENDING.get(owner).showLabels ? (PENDING.get(owner).titleLabel = new Label(parent, 0)) : null);
        }
    }

    @Override
    @Nullable
    protected Control createRightExtraControl(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            return (Control)(PENDING.get(owner).showLabels ? (PENDING.get(owner).subtitleLabel = new Label(parent, 0)) : null);
        }
    }
}
