/*
 * Table column that shows each root directory as its absolute path, resolved through a default
 * PathAliases instance.
 */
package talvatra;

import java.io.File;

import org.jetbrains.annotations.NotNull;

class DirectoryLabelProvider extends AbstractTextColumn {
    private final PathAliases pathFormatter = PathAliases.createDefault();
    final RootPathsDialog dialog;

    DirectoryLabelProvider(RootPathsDialog dialog, String title) {
        super(title);
        this.dialog = dialog;
    }

    public String formatFile(@NotNull File file) {
        return this.pathFormatter.resolve(file.getAbsolutePath());
    }

    @Override
    public String getText(@NotNull Object value) {
        // A value that is not a File makes the cast throw ClassCastException.
        return this.formatFile((File)value);
    }
}
