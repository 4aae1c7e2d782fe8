/*
 * Holds the current skin for one display and swaps it. The old skin is disabled and released, the
 * new one is attached, and then every open shell is marked for reskinning. The listener registered
 * in the constructor receives the display's Skin and Dispose events.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public final class SkinManager {
    private final Display display;
    /**
     * Null until setSkin is first given a skin, and null again after setSkin(null).
     */
    AbstractSkin skin;

    public SkinManager(Display display) {
        if (display == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        this.display = display;
        final SkinEventListener listener = new SkinEventListener(this);
        display.addListener(SWT.Skin, listener);
        display.addListener(SWT.Dispose, listener);
    }

    public void setSkin(AbstractSkin newSkin) {
        // Passing the same instance again does nothing, not even a reskin.
        if (newSkin == this.skin) {
            return;
        }

        if (this.skin != null) {
            this.skin.disable();
            this.skin.release();
        }

        this.skin = newSkin;
        if (newSkin != null) {
            newSkin.attach(display);
        }

        // This also runs when newSkin is null, so the shells are reskinned with no skin attached.
        reskinShells();
    }

    private void reskinShells() {
        Shell[] shells = display.getShells();
        for (Shell shell : shells) {
            // SWT.ALL marks the shell and all of its descendants, so the display later sends each
            // of them a Skin event.
            shell.reskin(SWT.ALL);
        }
    }
}
