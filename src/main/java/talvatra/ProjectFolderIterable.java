/*
 * Iterable over a folder's projects; each iterator() call starts a fresh ProjectFolderIterator
 * from that folder, so iteration can repeat.
 */
package talvatra;

import java.util.Iterator;

class ProjectFolderIterable implements Iterable {
    final ProjectFolder folder;

    ProjectFolderIterable(ProjectFolder folder) {
        this.folder = folder;
    }

    @Override
    public Iterator iterator() {
        return new ProjectFolderIterator(this, folder);
    }
}
