/*
 * Menu command that, when chosen, enqueues the prepared runnable on the owner's getSide queue with
 * the owner's allowEdit flag.
 */
package talvatra;

class ApplyMenuCommand extends Action2
{
	final Runnable runnable;
	final ApplyChangeAction owner;

	ApplyMenuCommand(ApplyChangeAction owner, String title, Runnable runnable)
	{
		super(title);
		this.owner = owner;
		this.runnable = runnable;
	}

	@Override
	protected void execute()
	{
		// Does nothing for a disabled item that has no runnable.
		if(runnable == null) return;

		owner.getSide().enqueue(owner.allowEdit, runnable);
	}
}
