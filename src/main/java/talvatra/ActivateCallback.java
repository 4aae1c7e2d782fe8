/*
 * Runs once the host has applied an item: it tells listeners of the host's item list that it
 * changed, selects the item again in the owner's model, then runs the follow-up if one was given.
 */
package talvatra;

class ActivateCallback
implements Runnable {
    final ItemProvider controller;
    final Object item;
    final Runnable callback;
    final ActivateAction owner;

    ActivateCallback(ActivateAction activateAction, ItemProvider itemProvider, Object object, Runnable runnable) {
        this.owner = activateAction;
        this.controller = itemProvider;
        this.item = object;
        this.callback = runnable;
    }

    @Override
    public void run() {
        this.controller.getItems().notifyChanged();
        this.owner.getOwnerModel().selectObject(this.item);
        if (this.callback != null) {
            this.callback.run();
        }
    }
}
