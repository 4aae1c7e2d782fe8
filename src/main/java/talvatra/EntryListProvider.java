/*
 * Exposes a list of children through its single method getChildren2.
 */
package talvatra;

import java.util.List;

public interface EntryListProvider
{
    List getChildren2();
}
