/*
 * A Named item that also supplies a label string.
 */
package talvatra;

import com.miratra.app.gui.Named;

public interface LabeledSource extends Named {
	String getLabel();
}
