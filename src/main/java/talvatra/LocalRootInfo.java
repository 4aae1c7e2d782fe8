package talvatra;

import java.io.File;

/**
 * Working-copy root and URL for a log item.
 */
public class LocalRootInfo {
    private final FileItem root;
    private final SvnUrl path;

    /**
     * Returns null when the item is null, has no local file, or cannot be scanned as a directory;
     * only a null session throws.
     */
    public static LocalRootInfo create(FileItem item, ClientSession session) {
        if (session == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
        } else if (item == null) {
            return null;
        } else {
            File fsPath = PathResolver.toFile(item.getPath(), session);
            if (fsPath == null) {
                return null;
            } else {
                ScanItem scanned = ScanItem.scan(FileItem.getRootOf(item), fsPath, NodeKind3.DIR, true);
                if (scanned == null) {
                    return null;
                } else {
                    FileItem root = scanned.getRoot();
                    SvnUrl wcUrl = PathResolver2.getUrl(fsPath, session);
                    return new LocalRootInfo(root, wcUrl);
                }
            }
        }
    }

    public LocalRootInfo(FileItem root, SvnUrl path) {
        this.root = root;
        this.path = path;
    }

    public FileItem getRoot() {
        return this.root;
    }

    public SvnUrl getPath() {
        return this.path;
    }
}
