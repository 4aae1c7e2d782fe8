/*
 * Supplies the links and the CheckableTarget style for a graph item.
 */
package talvatra;

import java.util.List;

public interface NodeLookup {
  List getLinks(GraphItem index);

  CheckableTarget getStyle(GraphItem index);
}
