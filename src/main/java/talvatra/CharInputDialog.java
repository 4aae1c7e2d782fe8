/*
 * Multi-line text field tied to one character fixed at construction. It converts its text to and
 * from a CharValue using that character, and its preferred size is set to 300 by 120.
 */
package talvatra;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public final class CharInputDialog extends TextField {
    private final char character;

    public CharInputDialog(char firstChar, Composite parent) {
        super(null, true, parent);
        this.character = firstChar;
        this.setPreferredSize(new Point(300, 120));
    }

    public CharValue getCharValue() {
        return new CharValue(this.getText(), this.character);
    }

    public void setCharValue(CharValue value) {
        this.setValue(value.format(this.character));
    }
}
