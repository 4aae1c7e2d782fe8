/*
 * Paints and measures a node's items in an SWT GC, looking up links and styles through a
 * NodeLookup.
 */
package talvatra;

import java.util.List;

public interface NodePainter {
  GraphItem getNode();

  AuthnResult getPair(int size);

  int paint(int size, boolean check, org.eclipse.swt.graphics.GC gc, NodeLookup cache, LayoutNode node, boolean pressed, boolean drag);

  int measure(int winst, boolean check, boolean pressed, org.eclipse.swt.graphics.GC gc, NodeLookup cache);

  List getItems(int winst);
}
