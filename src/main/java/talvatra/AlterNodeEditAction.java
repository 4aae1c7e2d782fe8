/*
 * Applies a property change to one repository node through a Subversion editor. It calls alterFile
 * or alterDirectory depending on the node kind, then completes the edit if that call returned and
 * aborts it otherwise.
 */
package talvatra;

import java.util.Map;

import org.apache.subversion.javahl.ISVNEditor;
import org.jetbrains.annotations.NotNull;
import org.apache.subversion.javahl.ClientException;

class AlterNodeEditAction implements EditorAction {
	final NodeType nodeKind;

	final RepositoryPath location;
	final long revision;

	/**
	 * Property map handed to the editor as given. It is built by
	 * ApplyPropertiesOperation.canonicalizeProperties, so it maps names to byte arrays and holds
	 * no null values.
	 */
	final Map properties;

	final ApplyPropertiesOperation owner;

	AlterNodeEditAction(ApplyPropertiesOperation operation1, NodeType nodeKind, RepositoryPath path, long revision, Map properties) {
		this.owner = operation1;
		this.nodeKind = nodeKind;
		this.location = path;
		this.revision = revision;
		this.properties = properties;
	}

	@Override
	public void applyToEditor(@NotNull ISVNEditor editor) throws ClientException {
		// Stays false unless the alter call returns normally, so any exception, including the
		// unsupported-kind RuntimeException, sends the finally block to abort.
		boolean result = false;

		try {
			if (NodeType.FILE == this.nodeKind) {

				// Checksum and contents are null, and for directories the children argument is
				// null, so only the revision and properties are supplied.
				editor.alterFile(this.location.getPath(), this.revision, null, null, this.properties);
			} else if (NodeType.DIR == this.nodeKind) {

				editor.alterDirectory(this.location.getPath(), this.revision, null, this.properties);
			} else {
				throw new RuntimeException("Unsupported node kind: " + this.nodeKind);
			}
			result = true;
		} finally {
			// Commit the edit only when the alteration went through, otherwise abort it.
			if (result) {
				editor.complete();
			} else {
				editor.abort();
			}
		}
	}
}
