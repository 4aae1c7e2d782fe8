/*
 * Action that, when run, passes the context's settings.title6 to the context listener's onSelect.
 */
package talvatra;

class PendingAction extends Action2 {
    PendingAction(Context2 ctx, String id) {
        super(id);
        owner = ctx;
    }

    @Override
    protected void onRun() {
        owner.listener.onSelect(owner.settings.title6);
    }
    final Context2 owner;
}
