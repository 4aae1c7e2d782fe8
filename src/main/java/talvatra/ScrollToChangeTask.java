/*
 * Asynchronous follow-up scheduled by ResizeListener. It rechecks disposal and visibility, because
 * either can change between scheduling and running. It then applies the pending change without
 * focus and clears the pending state.
 */
package talvatra;

class ScrollToChangeTask implements Runnable
{
	final ResizeListener listener;

	ScrollToChangeTask(ResizeListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		if (listener.owner.viewContainer.getControl().isDisposed())
		{
			return;
		}
		if (listener.owner.pendingChange != null && listener.owner.viewContainer.getControl().isVisible())
		{
			SettingsState.applyPendingChange(listener.owner, listener.owner.pendingChange, false);
			listener.owner.pendingChange = null;
			listener.owner.pendingChangeDeferred = false;
		}
	}
}
