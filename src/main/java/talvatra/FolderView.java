/*
 * Wraps a file in a Folder on construction; the Folder only holds the file, which is not checked
 * here for existence or for being a directory.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Shows one folder on disk.
 */
public class FolderView {
    @NotNull
    final Folder folder;

    public FolderView(@NotNull File file) {
        this.folder = new Folder(file);
    }

    /**
     * The folder shown.
     */
    static final class Folder {
        @NotNull
        final File file;

        Folder(@NotNull File file) {
            this.file = file;
        }
    }
}
