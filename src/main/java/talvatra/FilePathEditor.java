/*
 * Builds a directory-path editor on either a single-line text field or a combo box, both wired for
 * dropping a directory and for path completion, and opens a directory chooser when a browse is
 * requested. Each static factory creates the input widget, installs the drop target, constructs
 * the editor, then builds a completion provider from the editor's path mapper and binds it to the
 * same widget. The fileType string is stored only to be passed on to the directory chooser.
 */
package talvatra;

import java.io.File;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("Convert2Diamond")
public final class FilePathEditor extends AbstractFileEditor {
    /**
     * Shared default completion factory used by the overloads that take no Transformer2; whatever
     * it returns must be a FileCompletionProvider, because the factories cast the result.
     */
    private static final Transformer2 factory = new DirectoryCompletionFactory();

    private final String fileType;

    public static FilePathEditor createText(@NotNull final String label, final boolean mandatory, @NotNull final String fileType, @NotNull final DialogDisplayer servant, @NotNull final Composite parent) {
        return createText(label, mandatory, fileType, servant, factory, parent);
    }

    public static FilePathEditor createText(@NotNull final String label, final boolean mandatory, @NotNull final String fileType, @NotNull final DialogDisplayer parent, @NotNull final Transformer2 completionFactory, @NotNull final Composite control) {
        final LimitedTextField field = LimitedTextField.createSingleLine(label, control);
        field.setVisibleLength(30);

        final Text texts = field.ensureTextWidget();
        FileDropTarget.installDirectoryDrop(texts);

        final FilePathEditor pathEditor = new FilePathEditor(field, mandatory, fileType, parent, control);

        // The editor has to exist before completion is bound, since the provider is built from its
        // path mapper.
        final FileCompletionProvider completion = (FileCompletionProvider) completionFactory.transform(pathEditor.getPathMapper());
        completion.bindText(texts);

        return pathEditor;
    }

    public static FilePathEditor createCombo(@NotNull final String title, final boolean mandatory, @NotNull final String fileType, @NotNull final DialogDisplayer servant, @NotNull final Composite parent) {
        return createCombo(title, mandatory, fileType, servant, factory, parent);
    }

    public static FilePathEditor createCombo(@NotNull final String label, final boolean mandatory, @NotNull final String fileType, @NotNull final DialogDisplayer displayer, @NotNull final Transformer2 transformer, @NotNull final Composite parent) {
        final ComboTextInput input = new ComboTextInput(label, parent);
        input.setVisibleItemCount(30);
        final Combo combo = input.getCombo();
        // The combo overload of install accepts directories only, matching installDirectoryDrop on
        // the text path.
        FileDropTarget.install(combo);

        final FilePathEditor editor = new FilePathEditor(input, mandatory, fileType, displayer, parent);

        final FileCompletionProvider completion = (FileCompletionProvider) transformer.transform(editor.getPathMapper());
        completion.bindCombo(combo);

        return editor;
    }

    private FilePathEditor(@NotNull final TextInput textAccess, final boolean mandatory, @NotNull final String fileType,
                           @NotNull final DialogDisplayer parent, @NotNull final Composite servant) {
        super(textAccess, parent, mandatory, servant);
        this.fileType = fileType;
    }

    @Override
    protected void chooseFile(@Nullable final File file, @NotNull final DialogDisplayer servant, @NotNull final ValueCallback callback) {
        DirectoryChooser.chooseDirectory(file, fileType, servant, callback);
    }
}
