/*
 * Base for a selectable column whose content control the subclass creates in build and which is
 * kept for later display; getControl returns null until build has run.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

abstract class BlameColumn
{
	private Control control;

	protected abstract String getTitle();

	@NotNull
	protected abstract Control createContent(@NotNull Composite composite);

	protected BlameColumn()
	{
	}

	protected final void build(@NotNull Composite composite)
	{
		control = createContent(composite);
	}

	protected final Control getControl()
	{
		return control;
	}
}
