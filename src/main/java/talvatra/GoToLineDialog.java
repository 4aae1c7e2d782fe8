/*
 * Dialog with one line-number field wrapped in a SpinnerField built from 1 and the given index. It
 * re-parses the field on every change to enable or disable OK. performOk parses once more and
 * stores the number, which getPath then returns. createContent must run before editorChanged or
 * updateOkState, because it creates the editor they parse.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WidgetFactory;

final class GoToLineDialog extends StandardDialog implements EditorValueListener {
    private final int index;
    private SpinnerField editor;
    private int result2;

    public GoToLineDialog(int index, @NotNull DialogDisplayer settings) {
        super(268437600, settings);
        this.index = index;
        this.setTitle(ResourceKeys.goToLineTitle());
    }

    @Override
    public void editorChanged(@NotNull Editor changedEditor) {
        this.updateOkState();
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite panel = WidgetFactory.createCompositeWithOutline(parent);
        LimitedTextField field = LimitedTextField.createMultiLine(ResourceKeys.lineLabel(), panel);
        // SpinnerField receives 1 and the index passed to the constructor.
        this.editor = new SpinnerField(field, 1, this.index);
        field.initialize();
        field.setChangeListener(this);
        // OK state is set once before any edit, so an unparseable start value leaves OK disabled.
        this.updateOkState();
        FormBuilder builder = FormBuilder.create(panel);
        builder.withMargins();
        builder.fillWidth();
        builder.alignTop();
        builder.noGrab();
        builder.place(field, 0, 0);
        Composite composite = panel;
        if (composite == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return composite;
    }

    @Override
    protected void performOk() {
        try {
            this.result2 = editor.parseValue();
        }
        catch (ProxyConfigException e) {
            // OK is enabled only after a successful parse, so a failure here is treated as a
            // program error and rethrown as BugException.
            throw new BugException(e);
        }
        // Storing the value first means getPath already holds it when super.performOk runs.
        super.performOk();
    }

    /**
     * Returns 0 until OK has been pressed with a valid value.
     */
    public int getPath() {
        return this.result2;
    }

    /**
     * Enables OK exactly when the field currently parses.
     */
    private void updateOkState() {
        boolean valid = false;
        try {
            this.editor.parseValue();
            valid = true;
        }
        catch (ProxyConfigException e) {
        }
        // A parse failure just leaves valid false.
        this.getOkAction().setEnabled(valid);
    }
}
