/*
 * Collects the export file list from status entries fixed at construction. Each entry's file is
 * added in order, and collect builds a new list on each call.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ExportFileCollector extends AbstractFileCollector {

    private final List files;

    public ExportFileCollector(List files) {
        this.files = files;
    }

    @Override
    public List collect(boolean includeUnversioned, boolean includeUnversionedDirectories) {
        List result = new ArrayList();

        Iterator iterator = files.iterator();
        while (iterator.hasNext()) {
            StatusEntry2 entry = (StatusEntry2)iterator.next();

            // Ignored entries are left out unless includeUnversioned is set.
            if (!includeUnversioned && entry.getNodeStatus() == NodeStatus2.IGNORED) {
                continue;
            }

            File file = entry.getEntry().getFile();
            // Entries whose file is null are skipped.
            if (file != null) {
                result.add(file);
            }
        }

        return result;
    }
}
