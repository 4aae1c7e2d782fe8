/*
 * Drop target for a Text field: a dropped file or directory, as the two flags allow, replaces the
 * field's text with its path.
 */
package talvatra;

import java.io.File;

import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

final class FileTextInput extends FileDropTarget {
    private final Text text;

    FileTextInput(Text text, boolean acceptFiles, boolean acceptDirectories) {
        super(text, acceptFiles, acceptDirectories);
        this.text = text;
    }

    @Override
    protected void onDrop(@NotNull File file) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // Then selects the whole text and focuses the field, so the new path is shown and can be
        // overwritten at once.
        text.setText(file.getPath());
        text.selectAll();
        text.setFocus();
    }
}
