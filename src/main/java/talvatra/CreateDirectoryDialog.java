/*
 * Asks for the name or relative path of a new local directory and whether to schedule it for
 * addition. edit rejects text that CreateDirectoryOperation.parsePath cannot turn into a non-root
 * path. performOk stores the parsed path and the checkbox state, and perform and
 * isScheduleForAddition return them to the confirm handler. Both getters hold real values only
 * after performOk.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.HintLabel;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetFactory;

final class CreateDirectoryDialog extends ValidatedDialog implements EditorHandler {
  private TextFieldBase nameField;
  private CheckBoxField scheduleCheckbox;
  /**
   * Null until performOk has run.
   */
  private RepositoryPath directoryPath;
  private boolean scheduleForAddition;

  public CreateDirectoryDialog(@NotNull DialogDisplayer gui) {
    super(268437616, CreateDirectoryStrings.getDescription(), CreateDirectoryStrings.getPrompt(), AppIcons.getCreateDirectory(), gui);
    this.setTitle(CreateDirectoryStrings.getTitle());
    this.getMessagePanel().setTitle(CreateDirectoryStrings.getHeaderTitle());
  }

    @Override
    public void edit(@NotNull Editor editor) throws AppException {
        if (editor == this.nameField) {
            String enteredPath = this.getEnteredPath();
            if (enteredPath == null) {
                throw new AppException();
            }

            // Runs the same parsing as performOk, so a path accepted here never becomes null
            // later.
            RepositoryPath path = CreateDirectoryOperation.parsePath(enteredPath);
            if (path == null) {
                throw new AppException("Please enter a valid directory path.");
            }
        }

    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite content = WidgetFactory.createCompositeWithOutline(parent);
        this.nameField = LimitedTextField.createSingleLine(CreateDirectoryStrings.getNameLabel(), content);
        this.scheduleCheckbox = new CheckBoxField(CreateDirectoryStrings.getAddLabel(), content);
        this.scheduleCheckbox.setSelected(true);
        // Submits nameField with this dialog as handler, so every change to it runs through edit.
        this.getHandler().submit(this.nameField, this);
        this.nameField.setValue(this.dialogState);
        this.scheduleCheckbox.setValue(this.dialogState);
        FormBuilder builder = FormBuilder.forComposite(content);
        builder.addColumn();
        builder.addColumnGap();
        builder.addFillColumn();
        builder.addRow();
        builder.addRowGap();
        builder.addRow();
        builder.addRowGap();
        builder.addRow();
        builder.add(this.nameField, 0, 0);
        // The example hint sits in the fill column at row 2, under the name field's input.
        builder.add(HintLabel.create(CreateDirectoryStrings.getExample(), SwtThreads.getHandler().getHintColor(), content), 2, 2);
        // The checkbox spans all three columns of the last row.
        builder.addSpanning(this.scheduleCheckbox, 4, 0, 1, 3);
        return content;
    }

    @Override
    protected void performOk() {
    this.directoryPath = CreateDirectoryOperation.parsePath(this.getEnteredPath());
    this.scheduleForAddition = this.scheduleCheckbox.isSelected();
    super.performOk();
  }

    public RepositoryPath perform() {
    return this.directoryPath;
  }

  public boolean isScheduleForAddition() {
    return this.scheduleForAddition;
  }

    private String getEnteredPath() {
    // Backslashes become slashes, so dir\sub is read as dir/sub.
    return this.nameField.getText().replace('\\', '/');
  }
}
