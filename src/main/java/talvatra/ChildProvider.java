/*
 * Supplies the list of child objects for a given tree node object.
 */
package talvatra;

import java.util.List;

public abstract interface ChildProvider
{
    public abstract List getChildren(Object a_node);
}
