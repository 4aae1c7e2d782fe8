/*
 * Runs the confirmation dialog shown when both the contents and the properties of a file differ,
 * offering to show the property changes as well.
 */
package talvatra;

final class ShowChangesPrompt extends DialogRunner {
	final DialogDisplayer owner;

	ShowChangesPrompt(final DialogDisplayer owner) {
		this.owner = owner;
	}

	@Override
	protected BaseDialog createDialog() {
		ConfirmationDialog result = new ConfirmationDialog("Show Changes", "Contents and properties are different. Do you want to see the property differences as well?", "Both, file contents and properties, are modified. Content changes always will be shown.", "Show Property Changes", "No Properties", true, false, this.owner);
		if (result == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		} else {
			return result;
		}
	}
}
