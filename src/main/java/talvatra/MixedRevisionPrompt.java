/*
 * Confirmation used by WorkingCopyTagOperation for mixed revisions; its package-private
 * constructor accepts another implementation.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface MixedRevisionPrompt {
	/**
	 * True lets the command continue; false aborts it.
	 */
	boolean confirm(String title, String message, String note, String okButtonText, @NotNull DialogDisplayer displayer);
}
