/*
 * Asks whether to ignore an item explicitly or by a pattern typed into a one-line field. The two
 * checkboxes drive the field through editorChanged: choosing explicit disables it, and choosing
 * pattern enables and focuses it. performOk stores the outcome, which perform later returns: the
 * field text in pattern mode, or null in explicit mode.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.WidgetFactory;

final class IgnorePatternInputDialog extends StandardDialog implements EditorValueListener {
    private final String initialPattern;
    private ButtonBinding explicitCheckbox;
    private ButtonBinding patternCheckbox;
    private LimitedTextField patternField;
    private String enteredPatterns;

    public IgnorePatternInputDialog(String initialPattern, @NotNull DialogDisplayer dialogParentFactory) {
        super(2160, dialogParentFactory);
        this.initialPattern = initialPattern;

        // The OK button is relabelled with the shared "Ignore" text.
        markForceActive();
        getOkAction().setText(IgnoreTexts.ignoreText());
    }

    @Override
    public void editorChanged(@NotNull Editor editor) {
        // Only a checkbox becoming selected changes anything, so the field keeps the state set by
        // the most recently selected option.
        if (editor == this.explicitCheckbox && this.explicitCheckbox.isSelected()) {
            this.patternField.setEnabled(false);
        } else if (editor == this.patternCheckbox && this.patternCheckbox.isSelected()) {
            this.patternField.setEnabled(true);
            this.patternField.setFocus();
        }
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        Composite content = WidgetFactory.createCompositeWithOutline(parent);

        ButtonStyler styler = new ButtonStyler();
        this.explicitCheckbox = new ButtonBinding(IgnoreTexts.ignoreExplicitlyLabel(), styler, content);
        this.patternCheckbox = new ButtonBinding(IgnoreTexts.ignoreAsPatternLabel(), styler, content);

        this.patternField = LimitedTextField.createSingleLine((String)null, content);
        this.patternField.setVisibleLength(10);

        this.explicitCheckbox.addListener(this);
        this.patternCheckbox.addListener(this);

        // Pattern starts selected; when there is no initial pattern, explicit is selected
        // afterwards and its editorChanged call decides the field state.
        this.patternCheckbox.select();

        // A non-null initial pattern prefills the field and starts in pattern mode; null starts in
        // explicit mode with the field disabled.
        if (this.initialPattern != null) {
            this.patternField.setText(this.initialPattern);
            // editorChanged is called directly so the field's enabled state matches the chosen
            // mode before the dialog is shown.
            editorChanged(this.patternCheckbox);
        } else {
            this.explicitCheckbox.select();
            editorChanged(this.explicitCheckbox);
        }
        this.explicitCheckbox.setMnemonics(dialogState);
        this.patternCheckbox.setMnemonics(dialogState);

        // Grid of a fixed column, a gap column and a fill column, with two rows separated by a gap
        // row; the pattern checkbox and the field are both placed at first coordinate 2.
        FormBuilder layout = FormBuilder.create(content);
        layout.addColumn();
        layout.addGapColumn();
        layout.addFillColumn();
        layout.addRow();
        layout.addGapRow();
        layout.addRow();
        layout.addSpanning(this.explicitCheckbox, 0, 0, 1, 3);
        layout.add(this.patternCheckbox.getControl(), 2, 0);
        layout.add(this.patternField.getControl(), 2, 2);
        return content;
    }

    @Override
    protected void focusFirstControl() {
        // In pattern mode the field gets the initial focus instead of the default first control.
        if (this.patternField.isEnabled()) {
            this.patternField.setFocus();
        } else {
            super.focusFirstControl();
        }
    }

    @Override
    protected void performOk() {
        // Stored before super.performOk so perform() can return it after the dialog closes;
        // explicit mode stores null.
        this.enteredPatterns = this.patternCheckbox.isSelected() ? this.patternField.getText() : null;
        super.performOk();
    }

    /**
     * Returns null until OK is pressed, and null whenever explicit mode was chosen.
     */
    public String perform() {
        return this.enteredPatterns;
    }
}
