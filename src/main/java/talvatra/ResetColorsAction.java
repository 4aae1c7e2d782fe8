/*
 * Shows default colors for the selected theme in the panel, from initDefaults for Dark and
 * resetColors for Light; the settings change only when the panel's rows are read back.
 */
package talvatra;

class ResetColorsAction extends Action2 {
	final DiffColorsPanel owner;

	ResetColorsAction(DiffColorsPanel owner, String label) {
		super(label);
		this.owner = owner;
	}

	@SuppressWarnings({ "ReassignedVariable", "UnnecessaryLocalVariable" })
	@Override
	protected void execute() {
		DiffColorScheme2 theme;
		theme = new DiffColorScheme2();
		if (owner.themeSelector.findSelectedButton()) {
			theme.initDefaults();
		} else {
			theme.resetColors();
		}
		owner.showColors(theme);
	}
}
