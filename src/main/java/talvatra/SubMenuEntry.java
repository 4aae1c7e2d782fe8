/*
 * Dialog titled "Add Menu" that asks for a sub menu name in a single-line text field. The OK
 * action is enabled only while the field returns a non-null value, and it is checked again on
 * every edit through editorChanged. performOk stores the value, and perform returns it afterwards;
 * calling perform before performOk has run throws IllegalStateException.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class SubMenuEntry extends StandardDialog implements EditorValueListener
{
    private LimitedTextField subMenu;
    /**
     * Stays null until performOk runs.
     */
    private String subMenuName;

    public SubMenuEntry(final DialogDisplayer displayer) {
        super(268437616, displayer);
        if (displayer == null) {
            // Java requires the super call first, so this null check runs only after the
            // superclass constructor has received displayer.
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.setTitle("Add Menu");
    }

    @Override
    protected Control createContent(final Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final Composite composite = WidgetFactory.createCompositeWithOutline(parent);
        (this.subMenu = LimitedTextField.createSingleLine("Sub Menu Name", composite)).setVisibleLength(20);
        this.subMenu.ensureInitialized();
        // Registers this dialog, so each edit reaches editorChanged and enablement of OK is
        // updated.
        this.subMenu.setChangeListener(this);
        FormBuilder.layoutSingleField(this.subMenu);
        // Sets the OK action's initial state from the new field before any edit happens.
        this.updateEnabledState();
        if (composite == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return composite;
    }

    @Override
    public void editorChanged(final Editor field) {
        if (field == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.updateEnabledState();
    }

    @Override
    protected void performOk() {
        this.subMenuName = this.readSubMenuName();
        // The name is captured before the superclass finishes OK handling, so perform can read it
        // afterwards.
        super.performOk();
    }

    /**
     * Returns the name captured in performOk and throws if none was captured.
     */
    public String perform() {
        if (this.subMenuName == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return this.subMenuName;
    }

    private String readSubMenuName() {
        return this.subMenu.getValue();
    }

    private void updateEnabledState() {
        // OK is enabled only when getValue returns non-null; LimitedTextField decides when that
        // is.
        this.getOkAction().setEnabled(this.readSubMenuName() != null);
    }
}
