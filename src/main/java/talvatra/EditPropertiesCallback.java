/*
 * Carries the fetched property list, node info, node kind and optional temporary file from
 * EditPropertiesOperation.execute to runInEdt. There it forwards everything, plus the dialog
 * displayer, to owner.submitProperties.
 */
package talvatra;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class EditPropertiesCallback
		implements EdtRunnable {

	final List changes;


	/**
	 * Holds the exported file content; null when the node is a directory.
	 */
	final File tempFile;


	final CopyFrom nodeInfo;


	final NodeType nodeKind;


	final EditPropertiesOperation owner;

	EditPropertiesCallback(EditPropertiesOperation operation, List changes, CopyFrom nodeInfo, NodeType nodeKind, File tempFile) {
		this.owner = operation;
		this.changes = changes;
		this.nodeInfo = nodeInfo;
		this.nodeKind = nodeKind;
		this.tempFile = tempFile;
	}

	@Override
	public void runInEdt(@NotNull DialogDisplayer callback) {
		this.owner.submitProperties(this.changes, this.nodeInfo, this.nodeKind, this.tempFile, callback);
	}
}
