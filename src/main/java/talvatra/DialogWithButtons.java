/*
 * Adds the one Close button to the button bar built by the base layout; subclasses supply only the
 * content.
 */
package talvatra;

import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * Dialog that only shows information: its content with a single Close button below it.
 */
public abstract class DialogWithButtons extends DialogWithLayout {

    protected DialogWithButtons(int style, @NotNull DialogDisplayer displayer) {
        super(style, displayer);
    }

    @Override
    protected void addButtons(@NotNull ButtonBar buttonBar) {
        // Option -1 is the cancel value for dialog handlers. Making it the default button lets SWT
        // fire it when Enter is pressed.
        final Button closeButton = buttonBar.addAction(new DialogOptionAction(this, DialogMessages.getClose(), -1), ButtonRole.CANCEL);
        this.setDefaultButton(closeButton);
    }
}
