package talvatra;

/**
 * Rebuilds both line models and views after a redraw, then handles deferred navigation and focus.
 */
class CompareRefreshListener implements RedrawListener
{
	final SettingsState owner;

	CompareRefreshListener(SettingsState owner)
	{
		this.owner = owner;
	}

	@Override
	public void stateChanged(StyleInfo styles, boolean navigate)
	{
		// Both models are invalidated before refreshViews so the views are not drawn from stale
		// line data.
		owner.firstPane.getLineModel().invalidate();
		owner.secondPane.getLineModel().invalidate();
		owner.refreshViews();

		if (navigate)
		{
			if (owner.pendingChange != null)
			{
				// wait until the view becomes visible
				if (owner.viewContainer.getControl().isVisible())
				{
					SettingsState.applyPendingChange(owner, owner.pendingChange, !owner.focusRequested);
					owner.pendingChange = null;
					owner.pendingChangeDeferred = false;
				}
				else
				{
					// Navigation stays pending until the view is visible; ResizeListener retries
					// it then.
					owner.pendingChangeDeferred = true;
				}
			}
			else
			{
				owner.navigator.navigateTo(owner.getInitialPosition());
			}
		}
		// Focus goes to the first pane only when its blocks are CHARACTERS; otherwise to the
		// second pane.
		if (owner.focusRequested)
		{
			if (owner.firstPane.getBlockKind() == BlockKind.CHARACTERS)
			{
				owner.firstPane.focusText();
			}
			else
			{
				owner.secondPane.focusText();
			}
			owner.focusRequested = false;
		}
		owner.statusLine.update();
		owner.updateLayout();
		owner.updateActions();
	}
}
