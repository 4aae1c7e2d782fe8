/*
 * Action that flips the owner view's expanded state and keeps its checked mark in line with it.
 * Toggling also requires the allowed flag, and when it is false the label carries the pro prefix.
 * updateState must be called after outside changes to the expanded state, as CommitPage does when
 * loading.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class ToggleOption
        extends Action2 {

    private final ChangeSetView owner;
    private final boolean allowed;

    public ToggleOption(@NotNull ChangeSetView owner, boolean available) {
        this.owner = owner;
        this.allowed = available;

        setText(allowed
                ? CommitMessages.differencesLabel()
                : ComponentFactory.withProPrefix(CommitMessages.differencesLabel()));
        setDescription(CommitMessages.showDifferencesLabel());
        setEnabled(true);

        updateState();
        refresh();
    }

    protected void perform() {
        owner.setExpanded(!owner.isExpanded());
        updateState();
    }

    protected boolean canToggle() {
        return super.canToggle() && allowed;
    }

    public void updateState() {
        setChecked(owner.isExpanded());
    }
}
