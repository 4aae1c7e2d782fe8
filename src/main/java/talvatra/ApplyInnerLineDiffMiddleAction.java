/*
 * Menu action whose label is the owner's labels.suffix when the owner has labels, else a fixed
 * text; the other arguments go unchanged to SelectionMenuAction.
 */
package talvatra;

class ApplyInnerLineDiffMiddleAction extends SelectionMenuAction {
    final AreaPanel owner;

    ApplyInnerLineDiffMiddleAction(AreaPanel owner, boolean allow_edit_, BasePane local_,
            BasePane remote_, String direction_) {
        super(allow_edit_, local_, remote_, direction_);
        this.owner = owner;
    }

    @Override
    protected String getLabel() {
        // labels is read on each call, so a later change to the owner's labels shows up.
        return this.owner.labels != null ? this.owner.labels.suffix : "Apply Inner-line Difference to Middle";
    }
}
