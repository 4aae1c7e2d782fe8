/*
 * Supplies the roots that WorkingCopyRefresher.collectMatching walks, each cast to LocalModel.
 */
package talvatra;

import java.util.List;

public interface RootProvider
{
    public List getRoots();
}
