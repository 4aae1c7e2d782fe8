/*
 * Reacts to a redraw of the compare view by rebuilding both line models and the summary, then
 * handling navigation and focus. On navigation, a pending change is applied if the view is
 * visible; otherwise it is marked deferred for ResizeListener to finish later. Without a pending
 * change, the active pane's block is aligned instead. Summary bar, layout and actions are
 * refreshed last, after both models and focus are settled.
 */
package talvatra;

class CompareRefreshListener implements RedrawListener
{
	final TextCompareView owner;

	CompareRefreshListener(TextCompareView owner)
	{
		this.owner = owner;
	}

	@Override
	public void stateChanged(StyleInfo styles, boolean navigate)
	{
		// Both models are invalidated before updateSummary so the views are not drawn from stale
		// line data.
		owner.leftPane.getLineModel().invalidate();
		owner.rightPane.getLineModel().invalidate();
		owner.updateSummary();

		if (navigate)
		{
			if (owner.pendingChange != null)
			{
				// wait until the view becomes visible
				if (owner.viewContainer.getControl().isVisible())
				{
					// Focus is passed only when no focus request is pending, since the request is
					// handled just below.
					SettingsState.applyPendingChange(owner, owner.pendingChange, !owner.focusRequested);
					owner.pendingChange = null;
					owner.pendingChangeDeferred = false;
				}
				else
				{
					owner.pendingChangeDeferred = true;
				}
			}
			else
			{
				owner.updater.alignBlock(owner.getActivePane());
			}
		}
		if (owner.focusRequested)
		{
			// Focus goes to the left pane only when its block kind is CHARACTERS and to the right
			// pane otherwise; clearing the flag keeps this to one time per request.
			if (owner.leftPane.getBlockKind() == BlockKind.CHARACTERS)
			{
				owner.leftPane.focus();
			}
			else
			{
				owner.rightPane.focus();
			}
			owner.focusRequested = false;
		}
		owner.summaryBar.refresh();
		owner.updateLayout();
		owner.updateActions();
	}
}
