package talvatra;

/**
 * Sends table selection changes to the changes panel.
 */
class SelectionChangeListener implements RowSelectionListener3
{
	final ChangesPanel2 view;

	SelectionChangeListener(final ChangesPanel2 view)
	{
		this.view = view;
	}

	@Override
	public void rowSelectionChanged()
	{
		view.scrollToFirstChange();
	}
}
