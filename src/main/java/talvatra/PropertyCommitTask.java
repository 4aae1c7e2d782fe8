/*
 * Handles confirmation of the properties editor. It copies the editor's current properties and log
 * message and compares them with the originally fetched list. Only when they differ does it wrap
 * an ApplyPropertiesOperation in a command for the owner's location and queue it.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

class PropertyCommitTask
		extends OkCancelHandler {

	final PropertiesEditor operation;
	final List changes;
	final DialogDisplayer callback;
	final CopyFrom nodeInfo;
	final NodeType nodeKind;
	final EditPropertiesOperation owner;

	PropertyCommitTask(EditPropertiesOperation owner, PropertiesEditor operation, List changes, DialogDisplayer callback, CopyFrom nodeInfo, NodeType nodeKind) {
		this.owner = owner;
		this.operation = operation;
		this.changes = changes;
		this.callback = callback;
		this.nodeInfo = nodeInfo;
		this.nodeKind = nodeKind;
	}

	@Override
	protected void onAffirm() {
		ArrayList list = new ArrayList<>(this.operation.getCurrentProperties());
		String logMessage = this.operation.getLogMessage();

		// When nothing changed, confirming queues no commit and the log message is unused.
		if (EditPropertiesOperation.propertiesDiffer(this.changes, list)) {
			ApplyPropertiesOperation operation = new ApplyPropertiesOperation(this.owner.getContext(), this.callback, this.nodeInfo, this.nodeKind, list, logMessage);
			ActionFactory action = this.owner.client.createCommand(operation, this.owner.location);

			this.owner.client.getRequestQueue().accept(action);
		}
	}
}
