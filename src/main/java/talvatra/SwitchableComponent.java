/*
 * Base selection model with an enabled flag that starts false; setEnabled must run on the SWT
 * thread and calls onEnabledChanged only when the value actually changes.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

public abstract class SwitchableComponent extends AbstractSelectionModel {
    private boolean enabled;

    protected SwitchableComponent() {
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        SwtThreads.checkSwtThread();
        if(this.enabled != enabled) {
            this.enabled = enabled;
            this.onEnabledChanged();
        }
    }
}
