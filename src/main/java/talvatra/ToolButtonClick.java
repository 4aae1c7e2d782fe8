/*
 * Action2 subclass forwarding each press to its owning ToolButton's onClick.
 */
package talvatra;

class ToolButtonClick extends Action2 {
    final ToolButton owner;

    ToolButtonClick(final ToolButton owner) {
        this.owner = owner;
    }

    @Override
    protected void onPressed() {
        this.owner.onClick();
    }
}
