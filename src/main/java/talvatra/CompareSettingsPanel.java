/*
 * Settings panel for compare options that also builds the action opening them in an options
 * dialog. applySettings and applyDefaults unwrap a MergeSettings to its compare DocumentModel
 * before using the inherited load and reset methods.
 */
package talvatra;

public final class CompareSettingsPanel extends DocumentSettingsPanel {
	public static Action2 createPage(SettingsContext context, CloneRunner compareModel, DialogDisplayer resources) {
		if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (compareModel == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (resources == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		}
		// The page wraps the given model and context, and the launcher shows it with the given
		// resources.
		OptionsLauncher launcher = new OptionsLauncher(new ComparePreferencesPage(compareModel, context), resources);
		if (launcher == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return launcher;
	}

	private CompareSettingsPanel(boolean checkboxes) {
		super(checkboxes);
	}

	void applySettings(MergeSettings compareSettings) {
		loadSettings(compareSettings.getCompareSettings());
	}

	void applyDefaults(MergeSettings compareSettings) {
		resetSettings(compareSettings.getCompareSettings());
	}

	/**
	 * The page argument is ignored; only the checkbox flag reaches the superclass.
	 */
	CompareSettingsPanel(boolean checkboxes, ComparePreferencesPage comparePreferencesPage) {
		this(checkboxes);
	}
}
