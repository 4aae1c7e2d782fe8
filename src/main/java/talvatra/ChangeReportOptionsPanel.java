/*
 * Dialog that asks how a changed directory should be shown: its property changes, the change
 * report of the files below it, or both. The two constructor flags decide which choices are
 * enabled, and createContent moves the preselection off a disabled choice. performOk copies the
 * chosen option, and the two getters answer from that copy once the dialog has been confirmed.
 */
package talvatra;

import com.miratra.app.gui.Named;
import com.miratra.app.gui.NamedItem;
import com.miratra.app.gui.WidgetFactory;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ChangeReportOptionsPanel extends StandardDialog {
    private static final Named propertiesOnly = new NamedItem("Show property changes only");
    private static final Named reportOnly = new NamedItem("Show file Change Report only");
    private static final Named propertiesAndReport = new NamedItem("Show property changes and file Change Report");

    private final boolean showProperties;
    private final boolean showReport;

    private ChoiceGroup chooser;
    /**
     * Null until performOk runs, and before that both getters return false.
     */
    private Object selection;

    public ChangeReportOptionsPanel(boolean showProperties, boolean showReport, @NotNull DialogDisplayer owner) {
        super(268437600, owner);
        this.showProperties = showProperties;
        this.showReport = showReport;

        // At least one kind of output must be available, otherwise every choice would be disabled.
        Log2.assertTrue(showProperties || showReport);
        
        setTitle(CompareLabels.getShowChangesLabel());
    }

    @NotNull
    @Override
    protected Control createContent(@NotNull Composite parent) {
        Composite panel = WidgetFactory.createCompositeWithOutline(parent);
        chooser = ChoiceGroup.createWithLayout(CompareLabels.getShowChangesLabel(), new ControlGroupList(), panel);
        chooser.setValueFrom(propertiesOnly);
        chooser.setValueFrom(reportOnly);
        chooser.setValueFrom(propertiesAndReport);
        chooser.setValue(propertiesOnly);
        chooser.refreshLayout();
        chooser.setOptionEnabled(propertiesOnly, showProperties);
        chooser.setOptionEnabled(reportOnly, showReport);
        chooser.setOptionEnabled(propertiesAndReport, showProperties && showReport);
        
        Named selected = (Named) chooser.getValue();
        
        // selected holds the preselected propertiesOnly, so when properties are unavailable the
        // choice moves to reportOnly; for example, showProperties false and showReport true ends
        // on reportOnly.
        if ((!showProperties && selected == propertiesOnly) || selected == propertiesAndReport)
            chooser.setValue(reportOnly);
        
        // The same check for a missing report. Both checks test the value read before the first
        // one, so a change made above is not undone here.
        if ((!showReport && selected == reportOnly) || selected == propertiesAndReport)
            chooser.setValue(propertiesOnly);
        
        chooser.addMnemonicControls(dialogState);
        
        return panel;
    }
    
    @Override
    protected void performOk() {
        // Copied here so the answer survives after the dialog's controls are gone.
        this.selection = chooser.getValue();
        super.performOk();
    }
    
    public boolean isPropertiesShown() {
        return this.selection == propertiesOnly || this.selection == propertiesAndReport;
    }

    public boolean isReportShown() {
        return this.selection == reportOnly || this.selection == propertiesAndReport;
    }
}
