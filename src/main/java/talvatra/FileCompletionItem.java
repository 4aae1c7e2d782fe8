/*
 * A completion entry for one file or directory: the text to insert goes to the superclass, while
 * render shows the plain name, in brackets for directories and with the "info" color style for
 * hidden entries.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.ColorSpec;

final class FileCompletionItem extends CompletionItem {
    final boolean directory;
    final boolean hidden;
    final String displayName;

    public FileCompletionItem(final boolean directory, final boolean hidden, final String o, final String displayName) {
        super(o);
        this.directory = directory;
        this.hidden = hidden;
        this.displayName = displayName;
    }

    @Override
    public void render(final int index, final ActionBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (hidden) {
            builder.setStyle(new ColorSpec("info"));
        }
        // For example, a directory named src renders as [src], and a file named a.txt renders
        // unchanged.
        builder.append(directory ? ('[' + displayName + ']') : displayName);
    }
}
