/*
 * A path input built on FileChooserPage: the base class owns the text input, the browse button and
 * the file value, while this class routes the browse step to the subclass's chooseFile. Groups of
 * getters, setters and mnemonic methods each forward to one base call, so the members of a group
 * behave identically. The absolute flag is handed to the base unchanged.
 */
package talvatra;

import java.io.File;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text input for a file path with a button that opens a chooser. Subclasses show the chooser;
 * the chosen file is written back into the input as text.
 */
public abstract class AbstractFileEditor extends FileChooserPage {

    protected AbstractFileEditor(@NotNull TextInput input, @NotNull DialogDisplayer displayer, boolean absolute, @NotNull Composite parent) {
        super(input, displayer, absolute, parent);
    }

    /**
     * Shows the chooser starting at the current file, which may be null, and hands the chosen file
     * to the callback.
     */
    protected abstract void chooseFile(@Nullable File file, @NotNull DialogDisplayer displayer, @NotNull ValueCallback callback);

    @Override
    protected final void applyFile(@Nullable File file, @NotNull DialogDisplayer displayer, @NotNull ValueCallback handler) {
        // Final, so a subclass plugs in only through chooseFile, which receives the callback given
        // here.
        chooseFile(file, displayer, handler);
    }

    /**
     * Converts between the typed text and files.
     */
    @NotNull
    public PathMapper getPathMapper() {
        // Not cached: each call goes to the base's createPathConverter.
        return createPathConverter();
    }

    // ---- the input ------------------------------------------------------------------------------

    @NotNull
    public TextInput getEditor() {
        // getEditor, getTextInput and getControl all return the same input held by the base.
        return getHandler();
    }

    @NotNull
    public TextInput getTextInput() {
        return getHandler();
    }

    @NotNull
    public TextInput getControl() {
        return getHandler();
    }

    /**
     * The widget the path is typed into.
     */
    public Control getTextControl() {
        // getTextControl and getFieldControl return the same editor widget.
        return getHandler().getEditorControl();
    }

    public Control getFieldControl() {
        return getHandler().getEditorControl();
    }

    /**
     * The label in front of the input.
     */
    public Control getLabel() {
        // The input's own getControl is the label, unlike this class's getControl, which returns
        // the input itself.
        return getHandler().getControl();
    }

    @NotNull
    public Button getBrowseButton() {
        // getBrowseButton and getButtonControl both return the base's button.
        return getButton();
    }

    @NotNull
    public Button getButtonControl() {
        return getButton();
    }

    // ---- the value ------------------------------------------------------------------------------

    @Nullable
    public File getSelectedFile() {
        // Both getSelectedFile and getValue read the base's current file, which is null when there
        // is none.
        return getFile();
    }

    @Nullable
    public File getValue() {
        return getFile();
    }

    public void setValue(@Nullable File file) {
        setFile(file);
    }

    /**
     * The String overload sets raw text, while the File overload goes through setFile; because a
     * third overload takes a MnemonicBuilder, a null literal argument is ambiguous and needs a
     * cast.
     */
    public void setValue(@Nullable String path) {
        setText(path);
    }

    public void setPath(@Nullable String path) {
        setText(path);
    }

    /**
     * Fills in a preset path, e.g. while the input is still empty.
     */
    public void applyPreset(@Nullable String path) {
        // Overwrites whatever has been typed; the code does not check that the input is empty
        // first.
        setText(path);
    }

    @NotNull
    public String getText() {
        // Never null: an absent value reads as the empty string, whereas isEmpty checks for a null
        // value.
        return getHandler().getValueOrEmpty();
    }

    public boolean isEmpty() {
        return getHandler().getValue() == null;
    }

    public boolean hasPendingInput() {
        // True exactly when nothing is entered, the same result as isEmpty.
        return isEmpty();
    }

    public boolean hasValue() {
        return !isEmpty();
    }

    public void clear() {
        // The cast selects the input's String overload of setValue.
        getHandler().setValue((String) null);
    }

    // ---- focus, listeners, mnemonics ------------------------------------------------------------

    public void setFocus() {
        getHandler().requestFocus();
    }

    public void requestFocus() {
        getHandler().requestFocus();
    }

    public void onShow() {
        // onShow maps to the base's finish and initialize maps to its refresh.
        finish();
    }

    public void initialize() {
        refresh();
    }

    public void addListener(@NotNull EditorValueListener listener) {
        setListener(listener);
    }

    public void setValue(@NotNull MnemonicBuilder mnemonics) {
        // Despite its name, this setValue overload sets no value: like the four methods after it,
        // it attaches the editor to the mnemonic builder.
        attachTo(mnemonics);
    }

    public void addMnemonics(@NotNull MnemonicBuilder mnemonics) {
        attachTo(mnemonics);
    }

    public void registerMnemonics(@NotNull MnemonicBuilder mnemonics) {
        attachTo(mnemonics);
    }

    public void register(@NotNull MnemonicBuilder mnemonics) {
        attachTo(mnemonics);
    }

    public void assignMnemonics(@NotNull MnemonicBuilder mnemonics) {
        attachTo(mnemonics);
    }
}
