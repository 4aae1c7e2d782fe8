/*
 * Decides how a group's buttons, and one control beside them, are placed.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

interface LayoutStrategy {

    void addButton(Button button);

    void addControl(Control control);
}
