package talvatra;

import java.io.File;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"Convert2Diamond", "unused"})
public final class FileChooserField extends AbstractFileEditor {
    private final FileChooser chooser;

    /**
     * Creates a file chooser field.
     *
     * @param text    the text, must not be null
     * @param chooser the chooser, must not be null
     * @param min     the dialog displayer, must not be null
     * @param parent  the parent, must not be null
     */
    public static FileChooserField create(@NotNull final String text, @NotNull final FileChooser chooser,
                                          @NotNull final DialogDisplayer min, @NotNull final Composite parent) {
        final LimitedTextField textEditor = LimitedTextField.createSingleLine(text, parent);
        // Sets the visible width of the field.
        textEditor.setVisibleLength(30);

        final Text texts = textEditor.ensureTextWidget();
        // Only files can be dropped here, unlike FilePathEditor.
        FileDropTarget.install(texts);

        // Not mandatory; the field is built before completion because completion binds to its path
        // mapper.
        final FileChooserField fileChooserField = new FileChooserField(textEditor, chooser, min, parent);

        // Completion flag false, unlike the default factory.
        final FileCompletionProvider completion = new FileCompletionProvider(fileChooserField.getPathMapper(), false);
        completion.bindText(texts);

        return fileChooserField;
    }

    public FileChooserField(@NotNull final TextInput textAccess, @NotNull final FileChooser chooser,
                            @NotNull final DialogDisplayer parent, @NotNull final Composite servant) {
        super(textAccess, parent, false, servant);
        this.chooser = chooser;
    }

    @Override
    protected void chooseFile(@Nullable final File file, @NotNull final DialogDisplayer servant,
                              @NotNull final ValueCallback callback) {
        this.chooser.choose(file, servant, callback);
    }
}
