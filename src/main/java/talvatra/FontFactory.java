/*
 * Produces an SWT Font for a given Display, as FontSettings does from its family and size.
 */
package talvatra;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

public interface FontFactory {

  Font createFont(Display display);

}
