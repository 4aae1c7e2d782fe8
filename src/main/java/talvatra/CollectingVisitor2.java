/*
 * Finds the nodes that refer to a target node in a non-strict visit. The hook throws
 * VisitAbortException when it meets the target that way, and the setter frames below catch it;
 * strict visits of the target pass the hook, so its own children are still walked.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

class CollectingVisitor2 extends AbstractConfigWriter {
	private final List collected = new ArrayList();
	private final Visitable root;

	CollectingVisitor2(Visitable root) {
		super(DEFAULT_VALUE_SOURCE);
		this.root = root;
	}

	protected void visitNode(Visitable node, VisitMode mode) throws VisitAbortException {
		if (node == root && mode != SyncMode.STRICT) {
			// throw exception only if root node and non-strict call (otherwise prevents further traversal)
			throw new VisitAbortException();
		}
	}

	public void visitNode(String key, Visitable node, VisitMode mode) throws ConfigException {
		try {
			super.visitNode(key, node, mode);
		} catch (VisitAbortException e) {
			// The first catch uses one of two retries and rethrows; the catch one frame up finds
			// none left and records its own node. Example: setNode(k, A) lets A accept, A calls
			// setNodeAsValue(j, target), that frame rethrows, and setNode adds A, then the walk
			// goes on.
			if (e.hasRetriesLeft()) {
				throw e;
			}

			collected.add(node);
		}
	}

	public void setNode(String key, Visitable node) throws ConfigException {
		try {
			super.visitNode(key, node, SyncMode.STRICT);
		} catch (VisitAbortException e) {
			if (e.hasRetriesLeft()) {
				throw e;
			}

			collected.add(node);
		}
	}

	public void setNodeAsValue(String key, Visitable node) throws ConfigException {
		try {
			super.visitNode(key, node, SyncMode.VALUE_ONLY);
		} catch (VisitAbortException e) {
			if (e.hasRetriesLeft()) {
				throw e;
			}

			collected.add(node);
		}
	}

	public Visitable[] getCollected() {
		Visitable[] result = new Visitable[collected.size()];
		collected.toArray(result);
		return result;
	}
}
