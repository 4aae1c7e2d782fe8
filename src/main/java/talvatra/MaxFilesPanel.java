/*
 * Settings page for the limit on files opened at once. createControl builds a limit field backed
 * by a SpinnerField, plus a label. loadSettings and saveSettings copy the number between that
 * spinner and EditorSettings. The spinner only exists once createControl has run, so prepare,
 * loadSettings and saveSettings must come after it.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

public final class MaxFilesPanel implements PageContent {
    private SpinnerField spinner;

    @Override
    public String getTitle() {
        return WarningMessages.openActionLabel();
    }

    @NotNull
    @Override
    public Control createControl(@NotNull Composite composite) {
        Composite composite1 = WidgetFactory.createCompositeWithOutline(composite);
        LimitedTextField limitField = LimitedTextField.createMultiLine(WarningMessages.limitPrefLabel(), composite1);
        this.spinner = new SpinnerField(limitField, 1, 100);
        Label label = WidgetFactory.createWrappedLabel(WarningMessages.filesAtOnceLabel(), composite1);
        FormBuilder form = FormBuilder.create(composite1);
        form.addColumn();
        form.addColumnGap();
        form.addColumn();
        form.addColumnGap();
        form.addColumn();
        form.addRow();
        form.place(limitField, 0, 0);
        // Index 4 is the third real column, because the two gap columns added above also take
        // indices.
        form.place(label, 0, 4, false, true, false, false);
        return composite1;
    }

    @Override
    public void prepare(@NotNull MnemonicBuilder mnemonicBuilder) {
        this.spinner.addValidator(mnemonicBuilder);
    }

    public void loadSettings(EditorSettings settings) {
        this.spinner.setValue(settings.getMaxOpenFiles());
    }

    public void saveSettings(EditorSettings settings) throws ProxyConfigException {
        // The spinner value goes through setMaxOpenFiles, so it passes that method's clamp as
        // well.
        settings.setMaxOpenFiles(this.spinner.getValue());
    }
}
