/*
 * A table column, named by the given string, that shows each row's File as its absolute path. Rows
 * must be non-null File objects: a null row throws IllegalArgumentException and any other type
 * fails the cast.
 */
package talvatra;

import java.io.File;

class DirectoryPathFormatter
extends AbstractTextColumn {
    final DirectoryListProvider owner;

    DirectoryPathFormatter(DirectoryListProvider directoryListProvider, String string) {
        super(string);
        this.owner = directoryListProvider;
    }

    /**
     * getAbsolutePath resolves a relative path against the current working directory.
     */
    public String formatPath(File file) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return file.getAbsolutePath();
    }

    @Override
    public String getText(Object object) {
        if (object == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return this.formatPath((File) object);
    }
}
