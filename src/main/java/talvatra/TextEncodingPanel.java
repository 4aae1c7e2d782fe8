/*
 * Settings page that edits the encoding used for local text files by wrapping an EncodingPanel.
 * loadSettings and saveSettings copy the encoding value between a RepositoryCacheHolder and the
 * editor.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class TextEncodingPanel implements PageContent {
    private final EncodingPanel encodingEditor = new EncodingPanel();

    public TextEncodingPanel() {
    }

    @Override
    public String getTitle() {
        return ProjectSettingsTexts.getTextFileEncodingTitle();
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        final Composite control = this.encodingEditor.createLabeledRow("Encoding for Local Text Files", null, parent);
        return control;
    }

    @Override
    public void prepare(@NotNull MnemonicBuilder builder) {
        // Mnemonics are handled by the EncodingPanel's own applyLayout.
        this.encodingEditor.applyLayout(builder);
    }

    public void loadSettings(RepositoryCacheHolder encoding) {
        // SettingsPageSet passes AppSettings2.getTextFileSettings here and to saveSettings.
        this.encodingEditor.setEncoding(encoding.getEncoding());
    }

    public void saveSettings(RepositoryCacheHolder encoding) {
        encoding.setEncoding(this.encodingEditor.getEncoding());
    }
}
