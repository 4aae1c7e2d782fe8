/*
 * Creates a Scanner for a root path and model; store takes a file, a path and a node context.
 */
package talvatra;

import java.io.File;
import java.util.List;

public interface ScannerFactory
{
    Scanner createScanner(RepositoryPath rootPath, VcsModel2 fileProvider, List interfaces, ProgressMonitor monitor,
                          boolean accessible) throws VcsException;

    void store(File file, RepositoryPath row, NodeContext context);
}
