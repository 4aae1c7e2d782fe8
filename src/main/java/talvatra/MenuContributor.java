/*
 * Implementations add their items to the given menu, using the builder; the hunk is a boxed
 * Integer so that null can stand for no change.
 */
package talvatra;

import com.miratra.app.gui.MenuBuilder;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Adds items to a text view's context menu. The line is the one under the mouse; the hunk is
 * null when no change is at that point.
 */
public interface MenuContributor {
    void contribute(int line, Integer hunk, @NotNull Menu menu, @NotNull MenuBuilder builder);
}
