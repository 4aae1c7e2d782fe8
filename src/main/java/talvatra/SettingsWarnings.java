/*
 * Fixed texts for a project-settings compatibility check: a dialog title, a label to stop showing
 * the warning, and two warnings that EOL settings are no longer honoured. Each method returns a
 * literal, and the class, abstract with only static members, cannot be instantiated directly.
 */
package talvatra;

public abstract class SettingsWarnings {

	public static String dontShowAgainLabel() {
		return "Don't show this warning again";
	}

	public static String compatibilityTitle() {
		return "Project settings compatibility check";
	}

	public static String nativeEolWarning() {
		return "Your project settings contains non-default setting of Native EOL (End of Line) style. " +
			"This setting is no longer supported by TalvaTra - " +
			"the native EOL style is now the default platform dependent value. " +
			"If you consider this a problem in your setup, please contact TalvaTra support. ";
	}

	public static String inconsistentEolWarning() {
		return "Your project settings contains non-default setting for handling inconsistent EOLs in added files. " +
			"This setting is no longer supported by TalvaTra - files with inconsistent EOL are left untouched " +
			"(equivalent to original 'As is' option). " +
			"If you consider this a problem in your setup, please contact TalvaTra support. ";
	}

}
