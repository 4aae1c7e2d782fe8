/*
 * Renderer contract: an item event listener that also measures a node's row with the given GC and
 * control, and supplies its label, short or verbose, and its tooltip at a point.
 */
package talvatra;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Measures nodes, and supplies their labels and tooltips.
 */
public interface TreeNodeRenderer extends ItemEventListener {
  int measure(GC gc, TreeNode2 node, Control control);

  String getTooltip(TreeNode2 node, Point point);

  String getLabel(TreeNode2 node, boolean verbose);
}
