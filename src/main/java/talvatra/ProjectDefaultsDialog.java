/*
 * Dialog for editing project default settings, built as a tree of pages supplied by a
 * SettingsPageSet. Pages are created into the content area, filled from the loaded settings in
 * onLoaded, and written back in doAction. The same SettingsPageSet instance handles all three
 * steps, so the pages it loads are the ones it later saves.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class ProjectDefaultsDialog extends AbstractTreeSubPage
{
	private final SettingsPageSet pageHandler;
	private final AppSettings2 settings;

	public ProjectDefaultsDialog(final ObjectCodec loader, final AppSettings2 settings, final ComponentFactory componentFactory, final String[] resultHolder, final DialogDisplayer displayer)
	{
		// The title comes from ProjectSettingsTexts, and resultHolder and loader are handed to the
		// superclass.
		super(67696, ProjectSettingsTexts.getDefaultProjectSettingsTitle(), resultHolder, loader, displayer);
		if (resultHolder == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		if (displayer == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		this.settings = settings;
		pageHandler = new SettingsPageSet(componentFactory);
	}

	@Override
	protected void createContent2(@NotNull final Composite parent)
	{
		if (parent == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		pageHandler.addPages(this, parent);
	}

	protected void loadSettings(final AppSettings2 settings)
	{
		pageHandler.loadSettings(settings);
	}

	protected void saveSettings(final AppSettings2 settings) throws ProxyConfigException
	{
		pageHandler.saveSettings(settings);
	}

	@Override
	protected void createContents(@NotNull final Shell shell)
	{
		if (shell == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// The superclass builds the shell first, so page widgets exist before start is given the
		// settings.
		super.createContents(shell);
		start(settings);
	}

	@Override
	protected void doAction(final Visitable result) throws ProxyConfigException
	{
		// The result is cast to AppSettings2; any other Visitable type throws ClassCastException
		// here.
		saveSettings((AppSettings2) result);
	}

	@Override
	protected void onLoaded(final Visitable result)
	{
		loadSettings((AppSettings2) result);
	}
}
