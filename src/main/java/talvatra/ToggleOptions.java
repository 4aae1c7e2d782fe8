/*
 * Declares two independent boolean options, each read through its own is-method and flipped
 * through its own toggle method, plus the registration of change listeners.
 */
package talvatra;

import com.miratra.app.gui.ModelListener;
import org.jetbrains.annotations.NotNull;

/**
 * Two on/off options shown as check actions; listeners get this model after every change.
 */
public interface ToggleOptions {
    boolean isPrimary();

    void togglePrimary();

    boolean isSecondary();

    void toggleSecondary();

    void addListener(@NotNull ModelListener listener);
}
