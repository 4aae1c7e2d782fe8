/*
 * Shared ColorSpec constants that map SWT system colors to the role a cell's text run plays.
 * SECONDARY, SUBTLE and SUFFIX use the same dark gray but are separate constants, so the color of
 * one role can change without touching the others.
 */
package talvatra;

import com.miratra.app.gui.ColorSpec;
import org.eclipse.swt.SWT;

/**
 * Colors of the runs that tree and table cells show beside their main text.
 */
public final class TextStyles {
    /**
     * Text that stands out, such as the name of the current entry.
     */
    public static final ColorSpec EMPHASIS = new ColorSpec(SWT.COLOR_DARK_BLUE);
    /**
     * Additional information after the main text, such as counts.
     */
    public static final ColorSpec SECONDARY = new ColorSpec(SWT.COLOR_DARK_GRAY);
    /**
     * Hints that matter little, such as "(needs-lock)".
     */
    public static final ColorSpec MUTED = new ColorSpec(SWT.COLOR_GRAY);
    /**
     * Revision labels after a path.
     */
    public static final ColorSpec SUBTLE = new ColorSpec(SWT.COLOR_DARK_GRAY);
    /**
     * The suffix after a node name.
     */
    public static final ColorSpec SUFFIX = new ColorSpec(SWT.COLOR_DARK_GRAY);
    /**
     * Text in the normal list color, such as a placeholder or a path after a name.
     */
    public static final ColorSpec PLAIN = new ColorSpec(SWT.COLOR_LIST_FOREGROUND);

    /**
     * The class holds constants only and is never instantiated.
     */
    private TextStyles() {
    }
}
