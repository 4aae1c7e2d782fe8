/*
 * One-shot redraw listener: on its first state change it unregisters itself from the owner's merge
 * pane, then runs the callback.
 */
package talvatra;

class ActionDoneListener implements RedrawListener {
    final Runnable callback;
    final AreaPanel owner;

    ActionDoneListener(AreaPanel owner, Runnable callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void stateChanged(StyleInfo styleInfo, boolean redrawEverything) {
        // Removal comes first, so a state change raised by the callback itself does not reach this
        // listener again.
        this.owner.mergePane.removeStateListener(this);
        this.callback.run();
    }
}
