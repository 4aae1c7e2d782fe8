/*
 * The per-node payload of the comparison tree: the left and right locations plus change flags.
 * state starts as unchanged, while previousState stays null and propsChanged stays false until
 * DiffSummaryHandler sets them.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class ComparisonNode
{
    private final CopyFrom leftSide;
    private final CopyFrom rightSide;
    private ChangeStatus state;
    /**
     * DiffSummaryHandler computes this with the property flag forced to false, so it reflects only
     * the kind of content change.
     */
    private ChangeStatus previousState;
    private boolean propsChanged;

    public ComparisonNode(@NotNull final CopyFrom left,
                          @NotNull final CopyFrom right)
    {
        leftSide = left;
        rightSide = right;
        state = ChangeStatus.unchanged;
    }

    public CopyFrom getLeftSide()
    {
        return leftSide;
    }

    public CopyFrom getRightSide()
    {
        return rightSide;
    }

    public ChangeStatus getState()
    {
        return state;
    }

    public void setState(final ChangeStatus state)
    {
        this.state = state;
    }

    public ChangeStatus getPreviousState()
    {
        return previousState;
    }

    public void setPreviousState(final ChangeStatus previousState)
    {
        this.previousState = previousState;
    }

    public boolean isPropsChanged()
    {
        return propsChanged;
    }

    public void setPropsChanged(final boolean propsChanged)
    {
        this.propsChanged = propsChanged;
    }
}
