/*
 * A blame column titled "Author" whose content is a plain label.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Column without settings. Its card is an empty label.
 */
public class BlameAuthorColumn extends BlameColumn
{
	protected BlameAuthorColumn()
	{
	}

	@Override
	protected String getTitle()
	{
		return "Author";
	}

	@Override
	protected Control createContent(@NotNull Composite parent)
	{
		// A style of 0 sets no SWT style bits on the label.
		return new Label(parent, 0);
	}
}
