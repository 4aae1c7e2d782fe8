/*
 * Builds a settings page for automatic updates and moves its choices to and from a ProductImpl.
 * createControl must run first: it creates the radio buttons, the status label, and the optional
 * preview checkbox and in-place group, and prepare, applyState and saveState all dereference those
 * fields. applyState maps the stored OutputMode onto the three radios and fills the status line,
 * and saveState maps the selection back. The four constructor flags decide which controls exist or
 * are enabled.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.LabelFactory;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.WidgetFactory;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public final class UpdatePreferencesPanel implements PageContent {
    /**
     * When false, the no-check radio is created disabled, and a stored NONE mode is shown as
     * automatic download instead.
     */
    private final boolean noCheckSelected;
    /**
     * When true, all three mode radios are disabled and the status line gets a notice in front.
     */
    private final boolean disabledBySystem;
    /**
     * Only when true is the in-place group created; otherwise its radios stay null and their
     * setting is never saved.
     */
    private final boolean inPlaceAllowed;
    /**
     * Only when true is the preview checkbox created.
     */
    private final boolean previewSupported;
    private ButtonBinding autoRadio;
    private ButtonBinding checkRadio;
    private ButtonBinding noCheckRadio;
    private Label statusLabel;
    private CheckBoxField previewCheckbox;
    private ButtonBinding inPlaceRadio;
    private ButtonBinding lightweightRadio;

    public UpdatePreferencesPanel(boolean noCheckSelected, boolean disabledBySystem, boolean inPlaceAllowed, boolean previewSupported) {
        this.noCheckSelected = noCheckSelected;
        this.disabledBySystem = disabledBySystem;
        this.inPlaceAllowed = inPlaceAllowed;
        this.previewSupported = previewSupported;
    }

    @Override
    public String getTitle() { return BuildInfo2.getVersion() + " Updates"; }

    @Override
    public Control createControl(Composite parent) {
        if (parent == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); } else {
            Composite panel = WidgetFactory.createCompositeWithOutline(parent);
            ButtonStyler styler = new ButtonStyler();
            this.autoRadio = new ButtonBinding("Automatically download and install updates", styler, panel);
            this.checkRadio = new ButtonBinding("Check and report new updates", styler, panel);
            this.noCheckRadio = new ButtonBinding("Do not check for new updates", styler, panel);
            // noCheckSelected enables this radio here; the disabledBySystem block below can still
            // disable it.
            this.noCheckRadio.setEnabled(this.noCheckSelected);
            this.statusLabel = WidgetFactory.createLabel(panel);
            this.statusLabel.setFont(SwtThreads.getHandler().getFont());
            // A system-level disable overrides the per-radio state set above.
            if (this.disabledBySystem) {
                this.autoRadio.setEnabled(false);
                this.checkRadio.setEnabled(false);
                this.noCheckRadio.setEnabled(false);
            }

            if (this.previewSupported) {
                this.previewCheckbox = new CheckBoxField("For Preview versions, always check for the latest build", panel);
            }

            // Built before the main layout so it can be added as the last row when present.
            Composite inPlaceGroup = this.createInPlaceGroup(panel);
            // Controls are stacked top to bottom: the three radios with small gaps between them,
            // then the status label, preview checkbox and in-place group, each after a large gap.
            FormBuilder builder = FormBuilder.create(panel);
            builder.reset();
            builder.beginLayout();
            builder.add(this.autoRadio.getButton(), builder.currentRow(), 0, 1, 2);
            builder.addSmallGap();
            builder.add(this.checkRadio.getButton(), builder.currentRow(), 0, 1, 2);
            builder.addSmallGap();
            builder.add(this.noCheckRadio.getButton(), builder.currentRow(), 0, 1, 2);
            builder.addLargeGap();
            builder.add(this.statusLabel, builder.currentRow(), 0, 1, 2);
            if (this.previewCheckbox != null) {
                builder.addLargeGap();
                builder.add(this.previewCheckbox, builder.currentRow(), 0, 1, 2);
            }

            if (inPlaceGroup != null) {
                builder.addLargeGap();
                builder.add(inPlaceGroup, builder.currentRow(), 0, 1, 2);
            }

            if (panel == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return panel;
            }
        }
    }

    @Override
    public void prepare(MnemonicBuilder mnemonics) {
        if (mnemonics == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); } else {
            // Only controls that exist get mnemonics; the in-place pair is checked together
            // because createInPlaceGroup creates both or neither.
            this.autoRadio.prepare(mnemonics);
            this.checkRadio.prepare(mnemonics);
            this.noCheckRadio.prepare(mnemonics);
            if (this.previewCheckbox != null) {
                this.previewCheckbox.setValue(mnemonics);
            }

            if (this.inPlaceRadio != null && this.lightweightRadio != null) {
                this.inPlaceRadio.prepare(mnemonics);
                this.lightweightRadio.prepare(mnemonics);
            }
        }
    }

    public void applyState(ProductImpl settings) {
        // Example: DOWNLOAD selects auto and REPORT selects check; any other mode must be NONE,
        // which selects no-check only when noCheckSelected and otherwise selects auto.
        OutputMode updateMode = settings.getMode();
        if (updateMode == OutputMode.DOWNLOAD) {
            this.autoRadio.select();
        } else if (updateMode == OutputMode.REPORT) {
            this.checkRadio.select();
        } else {
            Log2.assertTrue(updateMode == OutputMode.NONE);
            if (this.noCheckSelected) {
                this.noCheckRadio.select();
            } else {
                this.autoRadio.select();
            }
        }

        Date lastCheckDate = settings.getPrevCheckTime();
        if (lastCheckDate != null) {
            // The last check time is formatted in the long US date style; with no recorded check,
            // the label keeps its existing text.
            String lastCheckMessage = UpdateCheckStrings.lastCheckMessage(lastCheckDate, DateFormat.getDateInstance(1, Locale.US));
            this.statusLabel.setText(lastCheckMessage);
        }

        if (this.disabledBySystem) {
            // The notice is put before whatever text the label holds, so any date message follows
            // it.
            this.statusLabel.setText("Update check has been disabled in the system properties. " + this.statusLabel.getText());
        }

        if (this.previewCheckbox != null) {
            this.previewCheckbox.setSelected(settings.isPreviewAlwaysCheckForLatestBuild());
        }

        if (this.inPlaceRadio != null && this.lightweightRadio != null) {
            // An upgrade installation selects in-place; otherwise light-weight is selected.
            if (settings.isUpgradeInstallation()) {
                this.inPlaceRadio.select();
            } else {
                this.lightweightRadio.select();
            }
        }

    }

    public void saveState(ProductImpl settings) {
        // The radios are read in order, so auto wins if several report selected, and no selection
        // at all saves NONE.
        if (this.autoRadio.isSelected()) {
            settings.setMode(OutputMode.DOWNLOAD);
        } else if (this.checkRadio.isSelected()) {
            settings.setMode(OutputMode.REPORT);
        } else {
            settings.setMode(OutputMode.NONE);
        }

        if (this.previewCheckbox != null) {
            settings.setPreviewAlwaysCheckForLatestBuild(this.previewCheckbox.isSelected());
        }

        // Without the in-place group, the stored upgrade setting is left unchanged.
        if (this.inPlaceRadio != null) {
            settings.setUpgradeInstallation(this.inPlaceRadio.isSelected());
        }

    }

    private Composite createInPlaceGroup(Composite parent) {
        // Returns null when in-place updates are not allowed, which the null checks in
        // createControl, prepare, applyState and saveState rely on.
        if (!this.inPlaceAllowed) {
            return null;
        } else {
            Composite panel = WidgetFactory.createCompositeWithOutline(parent);
            ButtonStyler styler = new ButtonStyler();
            this.inPlaceRadio = new ButtonBinding("Update " + BuildInfo2.getVersion() + " application in-place (may require administrator permissions)", styler, panel);
            this.lightweightRadio = new ButtonBinding("Prefer light-weight updates stored in home directory", styler, panel);
            FormBuilder builder = FormBuilder.create(panel);
            builder.reset();
            builder.beginLayout();
            builder.add(this.inPlaceRadio, builder.currentRow(), 0, 1, 2);
            builder.addSmallGap();
            builder.add(this.lightweightRadio, builder.currentRow(), 0, 1, 2);
            builder.addSmallGap();
            builder.add(LabelFactory.create("Application can be updated manually in the About dialog", SwtThreads.getHandler().getFont(), panel), builder.currentRow(), 1, true, true, true, false);
            return panel;
        }
    }
}
