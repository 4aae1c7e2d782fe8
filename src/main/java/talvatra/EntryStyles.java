/*
 * Holds two static colour constants built from SWT system colour ids. The private constructor
 * prevents instances, so only the constants are used.
 */
package talvatra;

import com.miratra.app.gui.ColorSpec;
import org.eclipse.swt.SWT;

/**
 * Text colours of revision entries by their working-copy state.
 */
public final class EntryStyles {
    /**
     * The entry's working-copy state is not known yet.
     */
    public static final ColorSpec UNKNOWN = new ColorSpec(SWT.COLOR_GRAY);

    /**
     * The entry lies outside the versioned working copy.
     */
    public static final ColorSpec UNVERSIONED = new ColorSpec(SWT.COLOR_DARK_GRAY);

    private EntryStyles() {
    }
}
