/*
 * Builds the switch dialog's controls, then turns the user's choices into plain fields when OK is
 * pressed. The constructor only stores collaborators. createContent makes the location panel, the
 * depth panel and four check boxes, lays them out in one column, and then restores their saved
 * state. performOk reads every control into the result fields and passes on to the base class only
 * if the location could be read. disposeShell saves the control state on every close, and callers
 * read the results through the getters once the handler reports OK.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The switch dialog: asks for the location (trunk, a tag or a branch) and revision to switch to,
 * the depth and the switch options. The choices are read through the getters after OK.
 */
final class SwitchJob extends ValidatedDialog {
    /**
     * Collaborators from the constructor; url is the location preselected in the location panel,
     * and directory decides whether the depth controls are usable.
     */
    private final RepoUrl url;
    private final RepoInfo repositoryInfo;
    private final boolean directory;
    private final CheckableProvider repository;
    private final SourcePanelFactory panelFactory;
    private final ControlStateStore stateStore;

    /**
     * Controls created by createContent; they are null before the dialog content exists.
     */
    private AbstractSourcePanel locationPanel;
    private DepthPanel depthPanel;
    private CheckBoxField stickyBox;
    private CheckBoxField forceBox;
    private CheckBoxField externalsBox;
    private CheckBoxField ancestryBox;

    /**
     * Results copied by performOk; until a successful OK they stay null or false.
     */
    private RepositoryTarget repositoryTarget;
    private Long revision;
    private Depth3 depth;
    private boolean sticky;
    private boolean force;
    private boolean includeExternals;
    private boolean ignoreAncestry;

    public SwitchJob(@NotNull RepoUrl url, @NotNull RepoInfo repositoryInfo, @NotNull SwitchFactory switchFactory,
                     boolean directory, @NotNull ActionContext context, @NotNull CheckableProvider repository,
                     @NotNull ChooserContext chooserContext, @NotNull SourcePanelFactory panelFactory,
                     @NotNull NameResolver settings, @NotNull DialogDisplayer displayer,
                     @NotNull ControlStateStore stateStore) {
        super(SWT.DIALOG_TRIM | SWT.RESIZE, SwitchTexts.getTitle(), SwitchTexts.getDescription(), displayer);
        this.url = url;
        this.repositoryInfo = repositoryInfo;
        this.directory = directory;
        this.repository = repository;
        this.panelFactory = panelFactory;
        this.stateStore = stateStore;
        // The title is set again after the base constructor, with the same text it was already
        // handed.
        setTitle(SwitchTexts.getTitle());
    }

    /**
     * Shows the dialog; the handler is told whether the user affirmed it.
     */
    public void setOkHandler(@NotNull DialogOptionHandler handler) {
        show(handler);
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
        Composite composite = WidgetFactory.createCompositeWithOutline(parent);
        ControlGroupList groups = new ControlGroupList();

        // Switching works only against repository locations, never against local files.
        this.locationPanel = this.panelFactory.createPanel(SwitchTexts.getSwitchToLabel(), null, false, false);
        // A fresh, empty ControlGroupList is passed as the second group list, while groups is
        // shared with the depth panel.
        Control locationControl = this.locationPanel.createControl(groups, new ControlGroupList(), composite, this.repositoryInfo);
        // The second argument is true when the switched item is a file, so the panel knows whether
        // it selects a file or a directory.
        this.locationPanel.setSelectedPath(this.url, !this.directory);

        // Depth and sticky depth only make sense for directories.
        this.depthPanel = new DepthPanel(this.repository);
        Control depthControl = this.depthPanel.createControl(groups, composite);
        // Infinity is the default depth; for a file the panel is inactive, so the value stays at
        // this default, and performOk reads it anyway.
        this.depthPanel.setDepth(Depth3.INFINITY);
        this.depthPanel.setActive(this.directory);
        this.stickyBox = new CheckBoxField("Make depth sticky", composite);
        this.stickyBox.setSelected(false);
        this.stickyBox.setEnabled2(this.directory);
        this.forceBox = new CheckBoxField(SwitchTexts.getForceLabel(), composite);
        this.externalsBox = new CheckBoxField("Include externals", composite);
        // Externals start selected, while force and ancestry keep the check box default; any of
        // these may be overwritten by the state restored below.
        this.externalsBox.setSelected(true);
        this.ancestryBox = new CheckBoxField(SwitchTexts.getAncestryLabel(), composite);

        FormBuilder builder = FormBuilder.create(composite);
        // One filling column and eleven rows: content rows at 0, 2, 4, 6, 8 and 10, each followed
        // by a large gap row except the last. Adding a control means adding a gap row and a
        // content row here and placing the control at the next even row.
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
        builder.addLargeGapRow();
        builder.addRow();
        builder.add(locationControl, 0, 0);
        builder.add(depthControl, 2, 0);
        builder.add(this.stickyBox.getEditorControl(), 4, 0);
        // Externals is placed above force, although force is created first.
        builder.add(this.externalsBox.getEditorControl(), 6, 0);
        builder.add(this.forceBox.getEditorControl(), 8, 0);
        builder.add(this.ancestryBox.getEditorControl(), 10, 0);

        // Saved control state is restored once every control exists; disposeShell saves it again.
        this.stateStore.restore(this);
        return composite;
    }

    @Override
    public void performOk() {
        // The values are copied out before the dialog closes, so the getters do not depend on the
        // controls.
        try {
            this.repositoryTarget = this.locationPanel.getModel();
        } catch (ProxyConfigException e) {
            // The dialog stays open with the message because super.performOk is skipped; the
            // result fields keep whatever they held before.
            showMessage(e.getMessage(), true);
            return;
        }
        this.revision = this.locationPanel.getRevision();
        this.depth = this.depthPanel.getDepth();
        // The directory test keeps sticky false for files, even if restored state left the
        // disabled box selected.
        this.sticky = this.directory && this.stickyBox.isSelected();
        this.force = this.forceBox.isSelected();
        this.includeExternals = this.externalsBox.isSelected();
        this.ignoreAncestry = this.ancestryBox.isSelected();
        super.performOk();
    }

    @Override
    protected void disposeShell(int code) {
        // State is saved for every close code, so choices made before Cancel are remembered too.
        this.stateStore.save(this);
        super.disposeShell(code);
    }

    public RepositoryTarget getRepositoryTarget() {
        return this.repositoryTarget;
    }

    /**
     * Null means HEAD.
     */
    public Long getRevision() {
        return this.revision;
    }

    public Depth3 getDepth() {
        return this.depth;
    }

    public boolean isSticky() {
        return this.sticky;
    }

    public boolean isForce() {
        return this.force;
    }

    public boolean isIncludeExternals() {
        return this.includeExternals;
    }

    public boolean isIgnoreAncestry() {
        return this.ignoreAncestry;
    }
}
