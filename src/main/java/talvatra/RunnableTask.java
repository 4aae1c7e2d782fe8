/*
 * Confirmation handler that runs a stored Runnable when the user affirms.
 */
package talvatra;

class RunnableTask extends OkCancelHandler {
	final Runnable runnable;
	final ToolsMenuAction owner;

    RunnableTask(ToolsMenuAction owner, Runnable value) {
        this.owner = owner;
        this.runnable = value;
    }

    @Override
	protected void onAffirm() {
		this.runnable.run();
	}
}
