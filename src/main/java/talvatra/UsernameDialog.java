/*
 * Dialog with a single username field for a realm. The value is copied out in performOk and read
 * through getPath by AuthnPrompter.normalize.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class UsernameDialog extends ValidatedDialog {

    LimitedTextField usernameField;
    private String username;

    public UsernameDialog(@NotNull String realm, @NotNull DialogDisplayer delegate) {
        super(2160, "Username required", "Specify the username for '" + realm + "'.", delegate);

        this.setTitle("Authentication");
    }

    @Override
    protected @NotNull Control createContent(@NotNull Composite parent) {
        Composite result = WidgetFactory.createCompositeWithOutline(parent);

        // UsernameValidator compares the editor it is given against this field, so this same
        // instance must be the one bound below.
        this.usernameField = new LimitedTextField("Username", false, result);
        this.usernameField.setVisibleLength(30);
        this.usernameField.setValue(dialogState);

        this.getHandler().bindValidator(this.usernameField, new UsernameValidator(this));

        FormBuilder form = FormBuilder.of(result);
        form.startRow();
        form.endRow();

        form.spacer();
        form.addControl(this.usernameField, form.fieldColumn(), 0);

        return result;
    }

    @Override
    protected void performOk() {
        // Copied before delegating to super.performOk, the only place username is set.
        this.username = this.usernameField.getValueOrEmpty();

        super.performOk();
    }

    /**
     * Returns the captured username, null before performOk runs.
     */
    public @NotNull String getPath() {
        String result = this.username;

        return result;
    }
}
