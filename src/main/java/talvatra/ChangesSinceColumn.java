/*
 * Column offering a revision chooser. Changes in the chooser reach notifyViewChanged through
 * ChangesSinceListener, and the chosen revision is read back with getSelectedRevision.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ControlUtils;
import com.miratra.app.gui.WidgetFactory;

public abstract class ChangesSinceColumn extends BlameColumn
{
	@NotNull
	final RevisionFormatter source;
	@NotNull
	private final String resourceName;
	@NotNull
	GroupField chooser;

	protected abstract void notifyViewChanged();

	protected ChangesSinceColumn(@NotNull RevisionFormatter source, @NotNull String resourceName)
	{
		this.source = source;
		this.resourceName = resourceName;
	}

	@Override
	protected String getTitle()
	{
		return "Changes Since";
	}

	@NotNull
	@Override
	protected Control createContent(@NotNull Composite parent)
	{
		Composite panel = WidgetFactory.createCompositeWithOutline(parent);
		chooser = new ChangesSinceChooser(this, resourceName, panel);
		ControlUtils.installKeyFilter(chooser.getControl());
		chooser.addListener(new ChangesSinceListener(this));
		FormBuilder.fill(chooser.getModel());
		return panel;
	}

	public RevisionMetadata getSelectedRevision()
	{
		// Index 0 yields null, so that entry acts as no revision selected; any other index returns
		// the chosen RevisionMetadata.
		return (chooser.getSelectedIndex() != 0) ? (RevisionMetadata)chooser.getSelectedItem() : null;
	}
}
