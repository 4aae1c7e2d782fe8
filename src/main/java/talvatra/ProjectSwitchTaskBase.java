/*
 * Routes the affirmative answer of an ok/cancel handler into a single onConfirm hook; onAffirm is
 * final, so subclasses react only through onConfirm.
 */
package talvatra;

/**
 * Answer handler of a project manager dialog that acts only when the user confirms.
 */
abstract class ProjectSwitchTaskBase extends OkCancelHandler {

    /**
     * Runs once the user has confirmed the dialog.
     */
    protected abstract void onConfirm();

    @Override
    protected final void onAffirm() {
        onConfirm();
    }
}
