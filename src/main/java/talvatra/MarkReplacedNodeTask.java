/*
 * Confirmation callback that, on affirm, marks one node as replaced by passing it to the action as
 * a one-element list.
 */
package talvatra;

import java.util.Collections;

class MarkReplacedNodeTask extends AbstractRunnable {
	final FileNode2 node;
	final MarkReplacedAction action;

	MarkReplacedNodeTask(final MarkReplacedAction action, final FileNode2 node) {
		this.action = action;
		this.node = node;
	}

	@Override
	protected void onAffirm() {
		action.markReplaced(Collections.singletonList(node));
	}
}
