package talvatra;

import java.io.File;

/**
 * Pairs a working-copy root with its repository URL. create resolves the working-copy root that
 * contains a local item, scans that root as a directory and looks up its URL. It returns null when
 * the item is null or when any of these steps yields null.
 */
public class LocalRootInfo {
    private final LocalRoot root;
    private final RepoUrl path;

    public static LocalRootInfo create(LocalRoot item, Context session) throws TalvaTraException {
        // Only session is required; a null item is a normal case that returns null.
        if (session == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if (item == null) {
            return null;
        } else {
            File fsPath = PathResolver2.workingCopyRoot(item.toFile(), session);
            if (fsPath == null) {
                return null;
            } else {
                ScanItem scanned = ScanItem.scan(LocalRoot.getTop(item), fsPath, NodeKind3.DIRECTORY, true);
                if (scanned == null) {
                    return null;
                } else {
                    LocalRoot root = scanned.getRoot();
                    // The URL is looked up for the resolved fsPath rather than for the item, so
                    // both fields describe the working-copy root.
                    RepoUrl wcUrl = PathResolver2.getUrl(fsPath, session);
                    return new LocalRootInfo(root, wcUrl);
                }
            }
        }
    }

    public LocalRootInfo(LocalRoot root, RepoUrl path) {
        this.root = root;
        this.path = path;
    }

    public LocalRoot getRoot() {
        return this.root;
    }

    public RepoUrl getPath() {
        return this.path;
    }
}
