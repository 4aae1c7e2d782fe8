/*
 * Dialog that collects two repository locations with revisions, plus merge options, and turns them
 * into a MergeOperation. createContent builds a Basic tab with the source selector and destination
 * and an Advanced tab with the options panel, then restores saved state into both. initialize
 * rejects a range whose two ends match in both location and revision. Closing the shell saves the
 * page into the registry, which is also handed to every operation the dialog creates.
 */
package talvatra;

import java.util.Objects;

import org.apache.subversion.javahl.types.DiffOptions;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.LabelStyler;
import com.miratra.app.gui.WidgetFactory;

/**
 * Dialog for merging between two sources. Values read in performOk are kept in fields so
 * createOperation still works after the shell is gone.
 */
final class MergePage extends AbstractRunDialog {
    private final LocationSelectionPanel sourceSelector;
    private final MergeOptionsPanel optionsPanel;

    private final AbstractEntry source;
    private final ActionContext settings;
    private final MergeSettingsOwner statusListener;
    private final LabelFormatter messages;
    private final ChangeTracker pageFactory;
    private final ControlStateStore pageRegistry;

    private boolean ignoreAncestry;
    private DiffOptions diffOptions;
    private boolean recordOnly;
    private boolean force;
    private boolean dryRun;
    private Depth3 depth;
    private ComparisonSpec mergeSpec;

    public MergePage(
        @NotNull AbstractEntry source,
        ActionContext settings,
        MergeSettingsOwner statusListener,
        CheckableProvider checkableProvider,
        SvnFieldContext fieldContext,
        ChooserContext chooserContext,
        LabelFormatter messages,
        @NotNull DialogDisplayer displayer,
        @NotNull ChangeTracker pageFactory,
        @NotNull ControlStateStore pageRegistry)
    {
        super("Merge changes between two source trees",
                "Provide the two repository locations (with revision) whose differences should be merged to the working copy.",
                settings, null, displayer);

        this.source = source;
        this.settings = settings;
        this.statusListener = statusListener;
        this.messages = messages;
        this.pageFactory = pageFactory;
        this.pageRegistry = pageRegistry;

        // Both panels are constructed here, but their widgets are only built in createContent.
        sourceSelector = new LocationSelectionPanel(fieldContext, chooserContext, displayer);
        optionsPanel = new MergeOptionsPanel(checkableProvider, statusListener, displayer);
        setMessage(MergeDialogTexts.getTrunkDescription());
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        final TabFolder tabFolder = WidgetFactory.createTabFolder(parent);

        Composite basicTab = WidgetFactory.addTab(tabFolder, "Basic");
        buildBasicTab(basicTab);

        Composite advanced = WidgetFactory.addTab(tabFolder, "Advanced");
        optionsPanel.build(advanced);

        // Validators are attached to the source selector with the current handler, and then the
        // saved dialog settings are loaded into it.
        setSelection(getHandler());
        sourceSelector.loadSettings(this.dialogState);

        // The registry restores this page first. The selector's fields are then refreshed
        // according to whether the tracker reports changed settings, and the options panel is
        // reset last.
        pageRegistry.restore(this);
        final boolean data = pageFactory.hasChanged(settings);
        sourceSelector.refreshFields(data);
        optionsPanel.reset();

        return tabFolder;
    }

    @Override
    protected void initialize() throws AppException {
        super.initialize();
        
        // The spec is built from the live panel values only to be checked; nothing is stored here.
        final ComparisonSpec mergeSpec = sourceSelector.buildSpec(optionsPanel.isRecordOnly(), optionsPanel.getMergeTarget());
        final MergeSpec spec = new MergeSpec(mergeSpec, optionsPanel.getDiffOptions());

        final ComparisonSpec range = spec.getRange();
        // Only an identical location and an identical revision on both ends is rejected. The same
        // URL at r10 and r20 passes, as do two different URLs at one revision. Two null revisions
        // count as equal, so the same URL with no revision on either side is rejected.
        if (Objects.equals(range.getFromLocation(), range.getToLocation())) {
            if (Objects.equals(range.getFromRevision(), range.getToRevision())) {
                throw new AppException("Please select different merge sources 'From' and 'To'. To just merge a single revision use " + messages.format(ActionIds.merge) + ".");
            }
        }
    }

    @Override
    protected void performOk() {
        // These values are read before optionsPanel.clear() and super.performOk() run.
        ignoreAncestry = optionsPanel.isRecordOnly();
        diffOptions = optionsPanel.getDiffOptions();
        recordOnly = optionsPanel.isIgnoreAncestry();
                force = optionsPanel.isForceDelete();
                dryRun = optionsPanel.isAllowMixed();
                depth = optionsPanel.getMergeTarget();

        // The stored range is built from the same two panel values that initialize passed to
        // buildSpec, so it matches the range that was checked.
        this.mergeSpec = sourceSelector.buildSpec(ignoreAncestry, depth);

        // Moving the clear above the reads would store the cleared panel values instead of the
        // user's choices.
        optionsPanel.clear();
        super.performOk();
    }

    @Override
    protected void disposeShell(final int returnCode) {
        // The page is saved to the registry on every close, whatever the return code, before the
        // shell is disposed.
        pageRegistry.save(this);
        super.disposeShell(returnCode);
    }

    /**
     * Relies on the fields set in performOk. If called before that, the range and options are
     * still unset.
     */
    public MergeOperation createOperation(AbstractEntry selection) {
        // The local root comes from the given selection, not from the dialog's source entry. The
        // registry is passed along so that a finished merge can clear it.
        return new MergeOperation(selection.getLocalRoot(), 
                new MergeSpec(this.mergeSpec, this.diffOptions),
                this.recordOnly,
                this.force,
                this.dryRun,
                this.pageRegistry);
    }

    private void buildBasicTab(Composite parent) {
        Composite panel = WidgetFactory.createCompositeWithOutline(parent);
        // The selector's controls are created in the outlined panel and then preset to the
        // dialog's source entry with the patch settings.
        final Control fromWidgets = sourceSelector.createControl(new ControlGroupList(), panel);
        this.sourceSelector.setSingleLocation(this.source, true, this.statusListener.getPatchSettings());

        final LabeledTextField toPath = LabeledTextField.create(MergeDialogTexts.getPath(), panel);
        // The destination field shows the source's local directory as an absolute path.
        toPath.setText(this.source.getLocalRoot().getDirectory().getAbsolutePath());

        final CLabel labelHint1 = new CLabel(panel, SWT.LEFT);
        labelHint1.setText(MergeDialogTexts.getWhichPointsTo());
        final CLabel labelHint2 = new CLabel(panel, SWT.LEFT);
        labelHint2.setText("...");
        LabelStyler.style(labelHint2);
        // The placeholder text is replaced after styling with the display string of the source
        // URL.
        labelHint2.setText(this.source.getUrl().toDisplayString());

        // The layout declares five columns and seven rows, and the add calls place widgets by
        // index. Changing either list therefore shifts every placement below.
        final FormBuilder layout = FormBuilder.create(panel);
        layout.addIndentColumn();
        layout.addPreferredColumn();
        layout.addFillColumn();
        layout.addPreferredColumn();
        layout.addGrowColumn();
        layout.addPreferredRow();
        layout.addSmallGapRow();
        layout.addPreferredRow();
        layout.addGapRow();
        layout.addPreferredRow();
        layout.addGapRow();
        layout.addPreferredRow();
        layout.add(fromWidgets, 0, 0, 1, 5);
        layout.add(MergeDialogTexts.getDestination(), 2, 0, 1, 5);
        layout.add(toPath, 4, 1, 1, 2);
        layout.add(labelHint1, 6, 3);
        layout.add(labelHint2, 6, 4);
    }

    /**
     * The handler may be null and is passed straight to addValidators.
     */
    private void setSelection(@Nullable EditorRunner data) {
        this.sourceSelector.addValidators(data);
    }
}
