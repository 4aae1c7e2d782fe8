/*
 * Logs, at debug level, each directory that VcsModel2.visitNodes hands it together with its file
 * entries. It returns true every time, so the traversal descends into every subdirectory at or
 * below the visited path.
 */
package talvatra;

import java.util.Collection;
import java.util.Iterator;

class ModelDumpListener implements NodeMergeRule {
    final VcsModel2 model;

    ModelDumpListener(VcsModel2 model) {
        this.model = model;
    }

    @Override
    public boolean shouldMerge(TreeEntry node, Collection files, Collection dirs, TreeEntry parent) {
        VcsModel2.LOG.debug("  D " + node);
        Iterator i = files.iterator();

        while(i.hasNext()) {
            TreeEntry entry = (TreeEntry)i.next();
            VcsModel2.LOG.debug("  F " + entry);
        }

        return true;
    }
}
