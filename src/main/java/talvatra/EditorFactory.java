/*
 * Picks a scanner for a base path. createScanner looks the path up in the snapshot map given at
 * construction. When no snapshot is stored it returns an EmptyScanner, otherwise an EntryMerger
 * over that snapshot carrying the constructor's boolean. store does nothing.
 */
package talvatra;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Creates scanners for the known repositories.
 */
class EditorFactory implements ScannerFactory {
    /**
     * The snapshots of the completed scans keyed by their base path.
     */
    private final Map repositories;

    /**
     * Flag passed to the created entry mergers.
     */
    private final boolean ignoreUnversioned;

    public EditorFactory(Map repositories, boolean reportStatuses) {
        this.repositories = repositories;
        // Every created EntryMerger receives the constructor's reportStatuses value;
        // createScanner's own reportStatuses argument is not consulted.
        this.ignoreUnversioned = reportStatuses;
    }

    @Override
    public Scanner createScanner(RepositoryPath base, VcsModel2 model, List filters, ProgressMonitor monitor, boolean reportStatuses) {
        // The lookup relies on RepositoryPath equality, so base must equal a stored key for a
        // snapshot to be used.
        ScanSnapshot repository = (ScanSnapshot) repositories.get(base);
        if (repository == null) {
            EmptyScanner emptyScanner = new EmptyScanner();
            if (emptyScanner == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return emptyScanner;
        }

        EntryMerger entryMerger = new EntryMerger(repository, this.ignoreUnversioned);
        if (entryMerger == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return entryMerger;
    }

    @Override
    public void store(File tempDir, RepositoryPath targetLocation, NodeContext ctx) {

    }
}
