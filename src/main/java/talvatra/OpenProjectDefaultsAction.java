/*
 * Opens the project-defaults dialog on the current stored settings and, on confirmation, saves the
 * store. The dialog and the save task reach the store and the displayer through this action's
 * fields.
 */
package talvatra;

public final class OpenProjectDefaultsAction extends Action2
{
	/**
	 * One-element array handed to the dialog as its result holder; this action itself never reads
	 * it.
	 */
	private final String[] resultHolder = new String[1];
	final SettingsStore project;
	final DialogDisplayer owner;
	private final ComponentFactory defaultsProvider;

	public OpenProjectDefaultsAction(final SettingsStore settingsStore, final ComponentFactory defaultsProvider, final DialogDisplayer owner)
	{
		if (settingsStore == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (owner == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		this.project = settingsStore;
		this.owner = owner;
		this.defaultsProvider = defaultsProvider;
	}

	@Override
	protected void runTask()
	{
		final ObjectCodec loader = AppSettings2.createDefaults();
		// ProjectDefaultsSaveTask receives this action so that its confirm handler can save
		// project through owner.
		new ProjectDefaultsDialog(loader, project.getSettingsHolder().getSettings(), defaultsProvider, resultHolder, owner).show(new ProjectDefaultsSaveTask(this));
	}
}
