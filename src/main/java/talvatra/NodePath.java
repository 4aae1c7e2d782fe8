/*
 * Builds a chain of nodes in strictly increasing row order, each added once, with rows taken from
 * the NodeResolver. A separate stack walks that chain. push accepts only the node that comes next
 * in the order nodes were added, so the stack is always a prefix of nodes, and pop and peek move
 * back along it.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A path through nodes that helps layout algorithm
 */
public class NodePath {
  private final List nodes;
  private final List stack;
  private final Set seen;
  private final NodeResolver rowResolver;

  public NodePath(NodeResolver rowResolver) {
    this.rowResolver = rowResolver;
    nodes = new ArrayList();
    stack = new ArrayList();
    seen = new HashSet();
  }

  public void add(HasNode node) {
    Log2.assertTrue(seen.add(node));
    if (nodes.size() > 0) {
      // Unboxing with intValue throws if the resolver returns no row for either value.
      Log2.assertTrue(rowResolver.getRow(node.getNode().getValue()).intValue() >
             rowResolver.getRow(((HasNode)nodes.get(nodes.size() - 1)).getNode().getValue()).intValue());
    }
    nodes.add(node);
  }

  public List<HasNode> getNodes() {
    return Collections.unmodifiableList(nodes);
  }

  public List<HasNode> getPath() {
    return Collections.unmodifiableList(stack);
  }

  HasNode peek() {
    // Returns null when the walk has not started.
    return stack.size() > 0 ?
      (HasNode)stack.get(stack.size() - 1) :
      null;
  }

  void pop() {
    // Calling this on an empty stack throws, because ArrayList.remove is given -1.
    stack.remove(stack.size() - 1);
  }

  void push(HasNode node) {
    // Pushing out of order, or past the last added node, fails here.
    Log2.assertTrue(nodes.get(stack.size()) == node);
    stack.add(node);
  }
}
