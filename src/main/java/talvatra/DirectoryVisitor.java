/*
 * Callback that receives a visited scope, two entry lists and a ScanAction.
 */
package talvatra;

import java.util.List;

public interface DirectoryVisitor
{
    void visit(PathScope scope, List entries, List toMissed, ScanAction action);
}
