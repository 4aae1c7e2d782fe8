/*
 * Checkable, radio-style action that switches the model to one layout mode and keeps its check
 * mark in step with the model's current mode through refresh callbacks.
 */
package talvatra;

public final class MergeLayoutItem extends AbstractAction implements Refreshable {
    private final LayoutMode layoutMode;
    private final AreaPanel model;

    public MergeLayoutItem(LayoutMode layoutMode, AreaPanel model) {
        if (layoutMode == null) throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        if (model == null) throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        this.layoutMode = layoutMode;
        this.model = model;

        setCheckable(true);
        setRadioStyle(true);

        // Registers with the model so later refreshes recompute the check mark; the call that
        // follows sets it for the current mode.
        model.addRefreshListener(this);
        refreshSelection();
    }

    @Override
    protected void applyToModel() {
        model.setDisplaySettings(layoutMode);
    }

    @Override
    public void refreshState() {
        refreshSelection();
    }

    public void refreshSelection() {
        boolean selected = (model.getDisplaySettings() == layoutMode);
        setSelected(selected);
    }
}
