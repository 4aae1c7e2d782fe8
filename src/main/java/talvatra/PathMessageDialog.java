/*
 * A sheet-style dialog with a single-line field preset to the initial value and a message editor
 * from the supplied factory, laid out on a form grid. When OK is pressed, performOk copies both
 * texts into the package-visible value and message fields before calling the base class's
 * performOk, so they stay readable after the widgets are gone.
 */
package talvatra;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks for a path or name in the repository and the commit message of the change made there; the
 * repository browser's copy, move and rename use it.
 */
final class PathMessageDialog extends MessageDialog {
    private final String label;
    private final String initialValue;
    private final MessageEditorFactory editorFactory;
    private LimitedTextField valueField;
    private TextInput messageEditor;
    /**
     * Null until OK is pressed; afterwards it holds the field text, or empty text when the field
     * is empty. The same applies to message.
     */
    String value;
    String message;

    PathMessageDialog(String title, String header, String text, @Nullable Image image, String label, String initialValue,
                      MessageEditorFactory editorFactory, @NotNull DialogDisplayer displayer) {
        // The style bits give a trimmed, resizable window shown as a sheet where SWT supports
        // sheets.
        super(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.SHEET, header, text, image, displayer);
        this.label = label;
        this.initialValue = initialValue;
        this.editorFactory = editorFactory;
        setTitle(title);
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        final Composite panel = com.miratra.app.gui.WidgetFactory.createCompositeWithOutline(parent);

        valueField = LimitedTextField.createSingleLine(label, panel);
        valueField.setText(initialValue);
        // Selecting the initial value lets typing replace it at once.
        valueField.getTextWidget().selectAll();
        // The editor is created in the same panel and uses this dialog's displayer.
        messageEditor = editorFactory.create(null, getDisplayer(), panel);

        // Three columns (label, gap, filling field) and three rows (field row, gap, filling editor
        // row); the editor sits in row 2 and spans all three columns.
        final FormBuilder formBuilder = FormBuilder.create(panel);
        formBuilder.addColumn();
        formBuilder.addGapColumn();
        formBuilder.addFillColumn();
        formBuilder.addRow();
        formBuilder.addGapRow();
        formBuilder.addFillRow();
        formBuilder.add(valueField.getControl(), 0, 0);
        formBuilder.add(valueField.getEditorControl(), 0, 2);
        formBuilder.add(messageEditor.getEditorControl(), 2, 0, 1, 3);
        return panel;
    }

    @Override
    protected void performOk() {
        // Read while the widgets still exist.
        value = valueField.getValueOrEmpty();
        message = messageEditor.getValueOrEmpty();
        super.performOk();
    }
}
