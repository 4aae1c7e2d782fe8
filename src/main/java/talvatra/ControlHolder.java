/*
 * Gives access to the single SWT control behind a UI element.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;

interface ControlHolder {

	Control getControl();
}
