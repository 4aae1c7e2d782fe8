/*
 * Default MixedRevisionPrompt that shows a confirmation through Dialogs.confirm and returns the
 * user's answer.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class DefaultMixedRevisionPrompt implements MixedRevisionPrompt {

	@Override
	public boolean confirm(String title, String message, String note, String okButtonText, @NotNull DialogDisplayer displayer) {
		// Only the displayer is checked; the texts pass to Dialogs.confirm as given.
		if (displayer == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		return Dialogs.confirm(title, message, note, okButtonText, false, displayer);
	}
}
