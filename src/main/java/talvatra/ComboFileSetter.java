/*
 * Puts the path of a dropped file or directory into an SWT combo. The two flags go straight to
 * FileDropTarget, and onDrop then shows the path, fully selected and focused.
 */
package talvatra;

import java.io.File;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.jetbrains.annotations.NotNull;

final class ComboFileSetter extends FileDropTarget {
    private final Combo combo;

    ComboFileSetter(Combo combo, boolean allowFiles, boolean allowDirs) {
        super(combo, allowFiles, allowDirs);
        this.combo = combo;
    }

    @Override
    protected void onDrop(@NotNull File file) {
        String path = file.getPath();
        combo.setText(path);
        // Selecting from 0 to length (for example 0 to 12 for a 12-character path) highlights the
        // whole path, so typing replaces it.
        combo.setSelection(new Point(0, path.length()));
        combo.setFocus();
    }
}
