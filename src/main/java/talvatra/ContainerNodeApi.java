/*
 * Read side of a container node: its child containers and its leaves, as lists.
 */
package talvatra;

import java.util.List;

public interface ContainerNodeApi extends NodeApi {
    List getChildren();
    List getLeaves();
}
