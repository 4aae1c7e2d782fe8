/*
 * Holds the pair of path sets that VcsModel2.diffStates builds: nested roots added and removed by
 * one scan.
 */
package talvatra;

import java.util.Set;

final class SubmoduleChanges {
    final Set addedSubmodules;
    final Set removedSubmodules;

    SubmoduleChanges(Set addedSubmodules, Set removedSubmodules) {
        this.addedSubmodules = addedSubmodules;
        this.removedSubmodules = removedSubmodules;
    }
}
