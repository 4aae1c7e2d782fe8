/*
 * Scrolls the preview panel to its first change whenever the row selection changes.
 */
package talvatra;

class SelectionChangeListener implements RowSelectionListener3
{
	final ChangesPreviewPanel view;

	SelectionChangeListener(final ChangesPreviewPanel view)
	{
		this.view = view;
	}

	@Override
	public void rowSelectionChanged()
	{
		view.scrollToFirstChange();
	}
}
