/*
 * Named graph element with a node model and a payload; getNode delegates to getNode2.
 */
package talvatra;

public interface GraphItem extends HasNode {
  String getName();

  NodeModel getNode2();

  Object getPayload();

  @Override
  default Node getNode()
  {
    return getNode2();
  }
}
