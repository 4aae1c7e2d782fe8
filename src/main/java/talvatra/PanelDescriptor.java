/*
 * Describes a panel: title, description, a control created under a given parent, and a help
 * control.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface PanelDescriptor {
    String getTitle();

    String getDescription();

    Control createPanel(Composite parent);

    Control getHelpControl();
}
