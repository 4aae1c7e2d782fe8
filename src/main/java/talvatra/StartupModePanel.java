/*
 * Preferences page holding a choice group for the start-up mode and a checkbox for removing
 * obsolete projects. createControl builds both widgets and lays them out. It must run before
 * prepare, loadSettings or saveSettings, which all dereference those widgets. loadSettings copies
 * a StartupSettings into the widgets and saveSettings writes the widget state back, so a load
 * followed by a save round-trips both values.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.WidgetFactory;

final class StartupModePanel implements PageContent {
    private ChoiceGroup startupModeGroup;
    private CheckBoxField removeProjectsCheckBox;

    public StartupModePanel() {
    }

    @Override
    public String getTitle() {
        return PreferencesLabels.getOnStartUpLabel();
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            Composite panel = WidgetFactory.createCompositeWithOutline(parent);
            ControlGroupList startupModeControls = new ControlGroupList();
            this.startupModeGroup = ChoiceGroup.createWithLayout("On Start-up", startupModeControls, panel);
            this.startupModeGroup.setValueFrom(StartupMode.FIRST_CHOICE);
            this.startupModeGroup.setValueFrom(StartupMode.DEFAULT);
            this.startupModeGroup.setValueFrom(StartupMode.LAST_CHOICE);
            this.removeProjectsCheckBox = new CheckBoxField(PreferencesLabels.getRemoveObsoleteProjectsLabel(), panel);
            FormBuilder formBuilder = FormBuilder.create(panel);
            formBuilder.addColumn();
            formBuilder.addGapColumn();
            formBuilder.addFillColumn();
            // The group's rows are added from the same ControlGroupList the choice group was
            // created with.
            formBuilder.addGroupRows(0, startupModeControls);
            formBuilder.addSmallGapRow();
            formBuilder.addLargeGapRow();
            formBuilder.addRow();
            formBuilder.place(this.startupModeGroup, 0, 0, 2, 1);
            formBuilder.place(this.removeProjectsCheckBox, 3, 0, 1, 3);
            if (panel == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return panel;
            }
        }
    }

    @Override
    public void prepare(@NotNull MnemonicBuilder builder) {
        if (builder == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.startupModeGroup.prepare(builder);
            this.removeProjectsCheckBox.prepare(builder);
        }
    }

    /**
     * getStartupMode never returns null, so the group always receives a mode.
     */
    public void loadSettings(StartupSettings settings) {
        this.startupModeGroup.setValue((Object) settings.getStartupMode());
        this.removeProjectsCheckBox.setSelected(settings.isRemoveObsoleteProjects());
    }

    public void saveSettings(StartupSettings settings) {
        // setStartupMode throws on null, so the group must hold a StartupMode value when this
        // runs.
        settings.setStartupMode((StartupMode) this.startupModeGroup.getValue());
        settings.setRemoveObsoleteProjects(this.removeProjectsCheckBox.isSelected());
    }
}
