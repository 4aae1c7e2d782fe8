/*
 * Applies the model's left or right hunk, with the side fixed at construction; applicable only
 * while the model reports such a hunk, and the passed view is ignored.
 */
package talvatra;

public class ConflictSelectAction extends SelectionDependentAction {
    private final AreaPanel model;
    private final boolean forLeft;

    public ConflictSelectAction(AreaPanel model, boolean forLeft) {
        super(model);
        this.model = model;
        this.forLeft = forLeft;
    }

    @Override
    protected boolean isApplicable(TextView mark) {
        return this.model.hasApplicableHunk(forLeft);
    }

    @Override
    protected void applyTo(TextView mark) {
        this.model.applyHunk(forLeft);
    }
}
