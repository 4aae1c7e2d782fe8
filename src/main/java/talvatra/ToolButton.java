/*
 * Couples an Action2 that carries the image and description with a Button built from it, routing
 * presses to the subclass's onClick through ToolButtonClick.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"Convert2Diamond", "unused"})
public abstract class ToolButton {

    private final Action2 wrapper;
    private Button button;

    public ToolButton(@NotNull final Image image, @NotNull final String description) {
        this.wrapper = new ToolButtonClick(this);
        this.wrapper.setImage(image);
        this.wrapper.setText(description);
    }

    // Enablement goes to the action, not the button, so this works before createButton.
    public final void setEnabled(final boolean newState) {
        this.wrapper.setEnabled(newState);
    }

    protected abstract void onClick();

    // Holds the button from the latest createButton call; before any call the field is unset.
    @NotNull
    public final Button getButton() {
        return this.button;
    }

    @NotNull
    public Button createButton(@NotNull final Composite parent) {
        this.button = ButtonFactory.createButton(this.wrapper, parent);

        return this.button;
    }
}
