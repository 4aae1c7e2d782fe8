/*
 * Four shared colour specifications built from SWT system colour constants: two grey shades for
 * rows of first or lesser concern, dark red and dark blue for rows with repository changes. The
 * class cannot be instantiated.
 */
package talvatra;

import com.miratra.app.gui.ColorSpec;
import org.eclipse.swt.SWT;

/**
 * Colours that mark table rows before their text is added.
 */
public final class Markers {
    /**
     * The row's item is of first concern, for example its state is not known yet.
     */
    public static final ColorSpec PRIMARY = new ColorSpec(SWT.COLOR_GRAY);

    /**
     * The row's item is of lesser concern, for example it is not versioned.
     */
    public static final ColorSpec SECONDARY = new ColorSpec(SWT.COLOR_DARK_GRAY);

    /**
     * The item was changed both locally and in the repository.
     */
    public static final ColorSpec REMOTE = new ColorSpec(SWT.COLOR_DARK_RED);

    /**
     * The item was changed in the repository only.
     */
    public static final ColorSpec REMOTE_MODIFIED = new ColorSpec(SWT.COLOR_DARK_BLUE);

    private Markers() {
    }
}
