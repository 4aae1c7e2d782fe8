/*
 * Finds the nodes under a fixed root that refer to a given node by walking the root with a
 * CollectingVisitor2. If the abort escapes with no enclosing node to record, the result is an
 * empty array.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public class NodeCollector {
	private final Visitable root;

	public NodeCollector(@NotNull Visitable root) {
		this.root = root;
	}

	@NotNull
	public Visitable[] collectNodes(@NotNull Visitable visitable) throws ConfigException {
		try {
			CollectingVisitor2 visitor = new CollectingVisitor2(visitable);
			root.accept(visitor);

			return visitor.getCollected();
		} catch (VisitAbortException e) {
			return new Visitable[0];
		}
	}
}
