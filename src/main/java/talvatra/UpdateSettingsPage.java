/*
 * Builds five stacked controls and fills each from the UpdateOptions2 passed in: a revision field
 * backed by a detached log browser, a depth panel, and boxes for set-depth, externals and force.
 * When OK is pressed, performOk writes every control back into that same options object before
 * closing. The object is therefore shared between caller and dialog, and the handler given to
 * setOkAction reads the result from it. The directory flag decides whether depth is offered: for
 * updates of files only, the depth panel is inactive and the set-depth box is disabled.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The update dialog: asks for the revision to update to (HEAD or a chosen one), the depth, whether
 * the depth is set on the working copy, and the externals and force options. The given options
 * supply the initial values and receive the choices when the dialog is confirmed.
 */
final class UpdateSettingsPage extends ValidatedDialog {
    @Nullable
    private final RepoUrl url;
    /**
     * Decides only whether the depth controls are usable and whether set-depth can be stored.
     */
    private final boolean directory;
    @NotNull
    private final UpdateOptions2 options;
    @NotNull
    private final ChooserContext chooserContext;
    @NotNull
    private final CheckableProvider repository;

    private PegRevisionField revisionField;
    private DepthPanel depthPanel;
    private CheckBoxField setDepthBox;
    private CheckBoxField externalsBox;
    private CheckBoxField forceBox;

    /**
     * @param url       the URL whose log the revision chooser shows; null when the entries have no
     *                  common URL
     * @param directory depth options apply only when directories are updated
     */
    UpdateSettingsPage(@Nullable RepoUrl url, boolean directory, @NotNull UpdateOptions2 options,
                       @NotNull ChooserContext chooserContext, @NotNull CheckableProvider repository,
                       @NotNull DialogDisplayer displayer) {
        super(SWT.DIALOG_TRIM | SWT.RESIZE, UpdateTexts.getUpdateDialogTitle(), UpdateTexts.getUpdateDescription(), displayer);
        this.url = url;
        this.directory = directory;
        this.options = options;
        this.chooserContext = chooserContext;
        this.repository = repository;
        setTitle(UpdateTexts.getTitleText());
    }

    /**
     * Shows the dialog; the handler is told whether the user affirmed it.
     */
    public void setOkAction(@NotNull DialogOptionHandler handler) {
        show(handler);
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createCompositeWithOutline(parent);
        ControlGroupList groups = new ControlGroupList();

        // The revision chooser browses the log of the common URL; without one only HEAD or a typed
        // revision can be given.
        WorkingCopyContext source = new WorkingCopyContext(this.chooserContext);
        if (this.url != null) {
            source.setRevision(RepositoryTarget.create(this.url, null));
        }
        // The browser is created even without a URL; in that case no revision source has been set
        // on it.
        LogBrowser browser = LogBrowser.createDetachedBrowser(source, this.chooserContext, getDisplayer(), null);
        this.revisionField = PegRevisionField.create(UpdateTexts.getActionName(), browser, composite, "update");
        // The field starts at the revision already held in the options, so a reopened dialog shows
        // the previous choice.
        this.revisionField.setRevisionNumber(this.options.getRevision());
        this.revisionField.attach(getHandler());

        this.depthPanel = new DepthPanel(this.repository);
        Control depthControl = this.depthPanel.createControl(groups, composite);
        this.depthPanel.setDepth(this.options.getDepth());
        // Inactive for non-directories, yet the panel still shows the options' depth, and
        // performOk still writes the panel's depth back.
        this.depthPanel.setActive(this.directory);
        this.setDepthBox = new CheckBoxField(UpdateTexts.getDepthTooltip(), composite);
        this.setDepthBox.setSelected(this.options.isSetDepth());
        this.setDepthBox.setEnabled2(this.directory);
        this.externalsBox = new CheckBoxField(UpdateTexts.getIncludeExternalsName(), composite);
        this.externalsBox.setSelected(this.options.isIncludeExternals());
        this.forceBox = new CheckBoxField(UpdateTexts.getForceLabel(), composite);
        this.forceBox.setSelected(this.options.isForce());

        // Rows 0, 2, 4, 6 and 8 hold the five controls in order, and the odd rows are large gaps.
        // Inserting a control means adding a gap row and shifting every later row index.
        FormBuilder builder = FormBuilder.create(composite);
        builder.addFillColumn();
        builder.addRow();
        builder.addLargeGapRow();
        builder.addRow();
        builder.addLargeGapRow();
        builder.addRow();
        builder.addLargeGapRow();
        builder.addRow();
        builder.addLargeGapRow();
        builder.addRow();
        builder.add(this.revisionField, 0, 0);
        builder.add(depthControl, 2, 0);
        builder.add(this.setDepthBox.getEditorControl(), 4, 0);
        builder.add(this.externalsBox.getEditorControl(), 6, 0);
        builder.add(this.forceBox.getEditorControl(), 8, 0);
        return composite;
    }

    @Override
    public void performOk() {
        // The choices are copied into the options before the dialog closes, so the caller's
        // handler reads them from there.
        this.options.setRevision(this.revisionField.getRevisionNumber());
        this.options.setDepth(this.depthPanel.getDepth());
        // The box alone does not decide this. With options.isSetDepth() true on a file update, the
        // box shows checked but disabled, and OK still stores false because directory is false.
        this.options.setSetDepth(this.directory && this.setDepthBox.isSelected());
        // Externals and force are stored exactly as shown, for files and directories alike.
        this.options.setIncludeExternals(this.externalsBox.isSelected());
        this.options.setForce(this.forceBox.isSelected());
        super.performOk();
    }
}
