/*
 * Action that disables itself, then calls forceExit on its InternalErrorWindow when run.
 */
package talvatra;

class CallbackAction extends Action2 {
    final InternalErrorWindow owner;

    CallbackAction(InternalErrorWindow owner, String string) {
        super(string);
        this.owner = owner;
    }

    @Override
    protected void run() {
        setEnabled(false);
        owner.forceExit();
    }
}
