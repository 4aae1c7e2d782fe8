/*
 * Page content that shows a label and a ProxySettingsEditor control stacked in a single fill
 * column with a small gap row between them. Loading, saving, validation and mnemonic setup all
 * pass straight to the editor built from key.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.LabelFactory;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetFactory;

public final class LabeledField implements PageContent {
    private final String label;
    private final int width;
    private final ProxySettingsEditor valueField;

    public LabeledField(String key, String label, int width) {
        this.label = label;
        this.width = width;
        this.valueField = new ProxySettingsEditor(key, false);
    }

    @Override
    public String getTitle() {
        // The page title is the shared proxy-settings title, whatever label was given.
        return CommonTexts.getProxySettingsTitle();
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createCompositeWithOutline(parent);

        // The editor's control must exist before it can be placed in the layout.
        Control control = this.valueField.createControl(composite);

        FormBuilder layout = FormBuilder.create(composite);
        layout.addFillColumn();
        layout.addRow();
        layout.addSmallGapRow();
        layout.addRow();
        // width is passed to the label factory along with the default style from the SWT thread
        // handler.
        layout.add(LabelFactory.create(this.label, SwtThreads.getHandler().getDefaultStyle(), this.width, composite), 0, 0);
        layout.add(control, 2, 0);
        return composite;
    }

    @Override
    public void prepare(@NotNull MnemonicBuilder context) {
        // Mnemonic context is handed to the editor, which owns the field's accelerator setup.
        this.valueField.setContext(context);
    }

    public void updateFrom(HttpProxySettings cfg, AuthenticationPrompt authPrompt) {
        this.valueField.updateFrom(cfg, authPrompt);
    }

    public void saveTo(HttpProxySettings config) throws ProxyConfigException {
        this.valueField.saveTo(config);
    }

    /**
     * The runnable goes to the editor, which decides whether it runs after validation.
     */
    public void validateThen(AuthenticationPrompt authPrompt, Runnable runnable) {
        this.valueField.validateThen(authPrompt, runnable);
    }
}
