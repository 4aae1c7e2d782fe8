/*
 * Supplies VcsModelTracker with info objects for new contexts through createInfo, and also
 * declares node creation, an entry filter, and a display name and label for each entry.
 */
package talvatra;

import java.io.File;

public interface VcsNodeFactory {
    EntryPairFilter getTracker();
    
    Tag createInfo(final File file, final RepositoryPath path, final VcsModel2 repository);
    
    TreeEntry createNode(final File file, final RepositoryPath path, final RepositoryPath otherPath, final NodeContext context, final NodeContext otherContext, final VcsModel2 repository, final TreeEntry entry);
    
    String getNodeName(final TreeEntry entry);
    
    String getNodeLabel(final TreeEntry entry);
}
