/*
 * Moves a text pane to the previous change when selectFirst is true and to the next change
 * otherwise. The action applies only when the pane reports a change in that direction; the view is
 * always cast to TextPane.
 */
package talvatra;

public class BooleanChoiceAction extends SelectionDependentAction {
    private final boolean selectFirst;

    public BooleanChoiceAction(AreaPanel model, boolean selectFirst) {
        super(model);
        this.selectFirst = selectFirst;
    }

    @Override
    protected boolean isApplicable(TextView mark) {
        if (selectFirst) {
            return ((TextPane)mark).hasPreviousChange();
        }
        return ((TextPane)mark).hasNextChange();
    }

    @Override
    protected void applyTo(TextView mark) {
        if (selectFirst) {
            ((TextPane)mark).gotoPreviousChange();
        } else {
            ((TextPane)mark).gotoNextChange();
        }
    }
}
