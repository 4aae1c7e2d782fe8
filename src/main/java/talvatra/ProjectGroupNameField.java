/*
 * Group list field used by the four-label createPanel variant of NewProjectPanel. Each group is
 * labelled by the owner's projectLabelProvider, or left empty while none is set.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;

class ProjectGroupNameField extends GroupField {
	final NewProjectPanel owner;

	ProjectGroupNameField(NewProjectPanel owner, String str, Composite composite) {
		super(str, composite);
		this.owner = owner;
	}

	protected String formatGroup(AbstractNodeContainer node) {
		if (node == null) {
			throw new IllegalArgumentException(
					String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		// A provider that returns null for a group leads to an IllegalStateException, not an empty
		// label.
		String type = owner.projectLabelProvider != null ? owner.projectLabelProvider.format(node) : "";
		if (type == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return type;
	}

	@Override
	protected String toLabel(Object obj) {
		if (obj == null) {
			throw new IllegalArgumentException(
					String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
		}
		// toLabel accepts only AbstractNodeContainer items and rejects null ones before
		// formatting.
		String type = formatGroup((AbstractNodeContainer) obj);
		if (type == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return type;
	}
}
