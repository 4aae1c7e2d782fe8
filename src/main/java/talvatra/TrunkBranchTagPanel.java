/*
 * Lets the user pick a repository location: trunk, a named branch or tag within a detected layout,
 * or any other location through an embedded revision chooser. setSelectedPath finds the URL's
 * layout and enables the three layout types only when one matches, and setModel maps a target back
 * to a type and a name. getModel resolves the name through the layout, or defers to the chooser.
 * createControl must run first, because the setters use its widgets.
 */
package talvatra;

import java.util.List;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.Named;
import com.miratra.app.gui.NamedItem;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

final class TrunkBranchTagPanel extends AbstractSourcePanel {
    /**
     * The four choices are single instances, and the panel compares them by identity; otherType
     * means the chooser supplies the model.
     */
    private static final Named otherType;
    static final Named tagType;
    static final Named trunkType;
    static final Named branchType;
    private final DialogDisplayer context;
    private final boolean showHistory;
    private final TagBrowserSource repositoryFactory;
    private final String title;
    /**
     * The layout cache taken from the browser source; it finds the layout for a selected URL and
     * formats history labels.
     */
    private final PathMatcher locator;
    ChoiceGroup typeCombo;
    LimitedTextField pathField;
    private CardPanel cardPanel;
    private Control branchTagPanel;
    private Control revisionPanel;
    private LabeledTextField statusLabel;
    /**
     * setSelectedPath sets this field together with selectedLocator and selectedLocation. All
     * three are non-null only when a layout matched, and all are null otherwise.
     */
    private RepoUrl selectedUrl;
    private BranchLayout selectedLocator;
    private TagBranchLayout selectedLocation;
    /**
     * Backs the Other Location card and receives every URL, model, revision and update target that
     * the panel is given.
     */
    private final RevisionSelectionEditor revisionChooser;
    private final String label;
    /**
     * When false, getUpdateTarget always returns null and peg revisions in typed names are kept.
     */
    private final boolean allowConversion;
    private Button browseButton;
    Button historyButton;
    /**
     * Rebuilt by setItems, and disposed when it is replaced or when the history button is
     * disposed.
     */
    Menu historyMenu;

    TrunkBranchTagPanel(String title, String label, SvnFieldContext fieldContext, TagBrowserSource repositoryFactory, DialogDisplayer context, boolean allowConversion, boolean showHistory) {
        this.title = title;
        this.label = label;
        this.repositoryFactory = repositoryFactory;
        this.context = context;
        this.allowConversion = allowConversion;
        this.showHistory = showHistory;
        this.locator = repositoryFactory.getCache();
        this.revisionChooser = new RevisionSelectionEditor(null, context, fieldContext, allowConversion);
    }

    @Override
    public void runTask(EditorRunner runner, ResultHandler handler) {
        runner.submit(this.typeCombo, this);
        runner.submit(this.pathField, this);
        this.revisionChooser.runTask(runner, handler);
    }

    @Override
    public void edit(Editor editor) throws AppException {
        if (editor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
        } else {
            if (editor == this.pathField) {
                try {
                    this.getModel();
                } catch (ProxyConfigException ex) {
                    throw new AppException(ex.getMessage());
                }
            }

        }
    }

    @Override
    public RepositoryTarget getModel() throws ProxyConfigException {
        Object result;
        if (this.typeCombo.getValue() != otherType && this.selectedLocator != null) {
            RevisionSpec updateTarget = this.getUpdateTarget();
            RepositoryTarget target = RepositoryTarget.of(this.selectedLocator.findCounterpart(this.validateTarget(this.selectedLocator, this.selectedLocation, this.selectedUrl), this.selectedUrl), RevisionSpec.getRevisionOrDefault(updateTarget, null));
            RepositoryTarget checkedTarget = Log2.requireNonNull(target);
            if (checkedTarget == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }

            result = checkedTarget;
        } else {
            result = this.revisionChooser.getModel();
        }

        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return (RepositoryTarget) result;
        }
    }

    @Override
    public void applyFilter(MnemonicBuilder builder) {
        this.typeCombo.setValue(builder);
        if (this.historyButton != null) {
            builder.addButton(this.historyButton);
        }

        this.revisionChooser.applyFilter(builder.createChild());
    }

    @Override
    public Control createControl(ControlGroupList firstGroup, ControlGroupList secondGroup, Composite parent, RepoInfo repoInfo) {
        Composite composite = WidgetFactory.createCompositeWithOutline(parent);
        this.typeCombo = ChoiceGroup.create(this.title, composite);
        this.typeCombo.setValueFrom(trunkType);
        this.typeCombo.setValueFrom(branchType);
        this.typeCombo.setValueFrom(tagType);
        this.typeCombo.setValueFrom(otherType);
        if (this.showHistory) {
            this.historyButton = (new HistoryMenuAction(this, Icons3.getEditorMenuChooser(), "History")).createButton(composite);
            this.historyButton.setEnabled(false);
            this.historyButton.addListener(SWT.Dispose, new MenuHideListener(this));
        }

        this.cardPanel = new CardPanel(composite);
        // This call creates pathField, browseButton and statusLabel, so it must run before the
        // listeners and updateControls below use them.
        this.branchTagPanel = this.createBranchTagPanel(firstGroup, secondGroup, this.cardPanel);
        this.revisionPanel = this.revisionChooser.createControl(firstGroup, secondGroup, this.cardPanel, repoInfo);
        ControlsUpdateListener controlsListener = new ControlsUpdateListener(this);
        this.typeCombo.addListener(controlsListener);
        this.pathField.setChangeListener(new StatusUpdateListener(this));
        this.revisionChooser.addListener(new ModelChangeListener(this));
        this.typeCombo.setValue(otherType);
        this.updateControls();
        FormBuilder form;
        if (this.historyButton == null) {
            form = FormBuilder.create(composite);
            form.addGroup(0, firstGroup);
            form.newRow();
            form.newColumn();
            form.addSpacer();
            form.fillSpace();
            form.addSpacer();
            form.add(this.typeCombo, 0, 0);
            form.add(this.cardPanel, 2, 0, 1, 3);
        } else {
            form = FormBuilder.create(composite);
            form.addGroup(0, firstGroup);
            form.newRow();
            form.newColumn();
            form.newRow();
            form.addGroup(0, secondGroup);
            form.addSpacer();
            form.fillSpace();
            form.addSpacer();
            form.add(this.typeCombo, 0, 0);
            form.add(this.historyButton, 0, 4);
            form.add(this.cardPanel, 2, 0, 1, 5);
        }

        return composite;
    }

    @Override
    public void setSelectedPath(RepoUrl url, boolean flag) {
        this.revisionChooser.setSelectedPath(url, flag);
        this.selectedUrl = url;
        TagBranchLayout layout = this.locator.findLayout(url, true);
        if (layout != null && layout.getMatcher().locate(url) != null) {
            this.typeCombo.setOptionEnabled(trunkType, true);
            this.typeCombo.setOptionEnabled(branchType, true);
            this.typeCombo.setOptionEnabled(tagType, true);
            this.selectedLocator = layout.getMatcher();
            this.selectedLocation = layout;
            this.selectedUrl = url;
        } else {
            this.typeCombo.setOptionEnabled(trunkType, false);
            this.typeCombo.setOptionEnabled(branchType, false);
            this.typeCombo.setOptionEnabled(tagType, false);
            this.typeCombo.setValue(otherType);
            this.selectedLocator = null;
            this.selectedLocation = null;
            this.selectedUrl = null;
        }

        this.setModel(RepositoryTarget.create(url, (Long) null));
    }

    @Override
    public void setModel(RepositoryTarget target) {
        this.revisionChooser.setModel(target);
        RepoUrl url = target.getUrl();
        if (this.selectedLocator == null) {
            this.pathField.setValue((String) null);
        } else if (this.selectedLocator.isRoot(url)) {
            this.typeCombo.setValue(trunkType);
            this.pathField.setValue((String) null);
        } else if (this.selectedLocator.getBranchName(url) != null) {
            this.typeCombo.setValue(branchType);
            this.pathField.setValue(this.selectedLocator.getBranchName(url));
        } else if (this.selectedLocator.getTagName(url) != null) {
            this.typeCombo.setValue(tagType);
            this.pathField.setValue(this.selectedLocator.getTagName(url));
        } else {
            this.typeCombo.setValue(otherType);
        }

        Long revision = target.getRevision();
        if (revision != null) {
            this.setUpdateTarget(RevisionSpec.of(revision));
        }

        this.refreshStatus();
    }

    @Override
    public Long getRevision() {
        return this.revisionChooser.getRevision();
    }

    @Override
    public void setRevision(Long revision) {
        this.revisionChooser.setRevision(revision);
    }

    @Override
    public RevisionSpec getUpdateTarget() {
        if (!this.allowConversion) {
            return null;
        } else if (this.typeCombo.getValue() == otherType) {
            return this.revisionChooser.getUpdateTarget();
        } else {
            String path = this.pathField.getValue();
            return RevisionSpec.parse(path);
        }
    }

    @Override
    public void setUpdateTarget(RevisionSpec revision) {
        this.revisionChooser.setUpdateTarget(revision);
        String text = RevisionSpec.withRevision(this.pathField.getValueOrEmpty(), revision);
        this.pathField.setValue(text);
        this.refreshStatus();
    }

    @Override
    public void setItems(List list) {
        if (this.historyButton != null) {
            PathFormatter labels = new LayoutPathFormatter(this.locator);
            MenuBuilder menuBuilder = new MenuBuilder(false, this.historyButton.getShell());

            for (RepositoryTarget target : (List<RepositoryTarget>) list) {
                if (target != null) {
                    Action2 action = new ChooseRevisionAction(this, target);
                    action.setText(labels.format(target.getUrl(), target.getRevision()));
                    action.setTooltip("");
                    menuBuilder.addItem(action);
                } else {
                    menuBuilder.updateSeparatorState();
                }
            }

            this.disposeHistoryMenu();
            this.historyMenu = menuBuilder.getMenuOrDispose();
            this.historyButton.setEnabled(this.historyMenu != null);
        }
    }

    @Override
    public boolean isReady() {
        return this.typeCombo.getValue() == otherType;
    }

    final void disposeHistoryMenu() {
        // Setting the field to null makes a later call do nothing, for example when the Dispose
        // listener runs after the menu was already replaced.
        if (this.historyMenu != null) {
            this.historyMenu.dispose();
            this.historyMenu = null;
        }
    }

    final void refreshStatus() {
        // Shows the resolved URL, with '@' and the revision when there is one, so revision 42
        // gives "…@42". A validation failure shows "<Unspecified>". Listeners are notified in
        // every case.
        try {
            RepositoryTarget target = this.getModel();
            RepoUrl url = target != null ? target.getUrl() : null;
            if (url != null) {
                String text = PathFormatter.DEFAULT.format(url);
                if (target.getRevision() != null) {
                    text = text + "@" + target.getRevision();
                }

                this.statusLabel.setText(text);
            }
        } catch (ProxyConfigException ex) {
            this.statusLabel.setText("<Unspecified>");
        }

        this.fireChanged();
    }

    final void openBrowseDialog() {
        // Only Branch and Tag open the browser, filtered to branches or tags respectively; Trunk
        // and Other Location return without showing anything.
        BranchTagFilter filter;
        if (this.typeCombo.getValue() == branchType) {
            filter = BranchTagFilter.BRANCHES_ONLY;
        } else {
            if (this.typeCombo.getValue() != tagType) {
                return;
            }

            filter = BranchTagFilter.TAGS_ONLY;
        }

        BrowseTagBranchPage page = new BrowseTagBranchPage(this.selectedUrl, null, filter, this.repositoryFactory, this.context);
        page.show(new SelectionResultHandler(this, page));
    }

    final void updateControls() {
        // The name field and browse button are enabled only when layout types are available and
        // Trunk is not chosen. Other Location shows the chooser card; any other type refreshes the
        // status before the branch/tag card is shown.
        boolean enabled = this.typeCombo.isOptionEnabled(trunkType) && this.typeCombo.getValue() != trunkType;
        this.pathField.setEnabled2(enabled);
        this.browseButton.setEnabled(enabled);
        this.statusLabel.setEnabled2(this.typeCombo.getValue() != otherType);
        if (this.typeCombo.getValue() == otherType) {
            this.cardPanel.showCard(this.revisionPanel);
        } else {
            this.refreshStatus();
            this.cardPanel.showCard(this.branchTagPanel);
        }

    }

    private LayoutPath validateTarget(BranchLayout layout, TagBranchLayout location, RepoUrl url) throws ProxyConfigException {
        // For Trunk, the layout must find a counterpart for a null path. For Branch or Tag, the
        // name loses its peg revision when conversion is allowed, counts as missing if it is not
        // well formed, and must have a counterpart; otherwise the error carries the expected
        // pattern.
        if (this.typeCombo.getValue() == trunkType) {
            LayoutPath trunkPath = null;
            if (layout.findCounterpart(trunkPath, url) == null) {
                throw new ProxyConfigException(this.pathField, "Trunk path is not valid.");
            } else {
                return trunkPath;
            }
        } else {
            String name = this.pathField.getValue();
            if (name != null && this.allowConversion && AbstractRepositoryPathField.hasPegRevision(name)) {
                name = RevisionSpec.getPathWithoutRevision(name);
            }

            if (name != null && !RepositoryPath.isWellFormed(name)) {
                name = null;
            }

            // Anything that is not Branch is handled as Tag here, because Trunk returned above and
            // getModel never calls this method for Other Location.
            boolean isBranch = this.typeCombo.getValue() == branchType;
            if (name == null) {
                if (isBranch) {
                    throw new ProxyConfigException(this.pathField, "Please enter a branch name.");
                } else {
                    throw new ProxyConfigException(this.pathField, "Please enter a tag name.");
                }
            } else {
                LayoutPath path = new LayoutPath(name, isBranch);
                if (layout.findCounterpart(path, url) == null) {
                    if (isBranch) {
                        throw new ProxyConfigException(this.pathField, "Please enter a valid branch name.", TagBranchChooserDialog.describePattern(BranchKind.BRANCH, location));
                    } else {
                        throw new ProxyConfigException(this.pathField, "Please enter a valid tag name.", TagBranchChooserDialog.describePattern(BranchKind.TAG, location));
                    }
                } else {
                    return path;
                }
            }
        }
    }

    private Control createBranchTagPanel(ControlGroupList firstGroup, ControlGroupList secondGroup, Composite parent) {
        // Creates the name field with 20 visible characters, the Select button and the status
        // label; these fields stay null until this runs.
        Composite composite = WidgetFactory.createCompositeWithOutline(parent);
        this.pathField = LimitedTextField.createSingleLine((String) null, composite);
        Editor.setEditorId(this.pathField, "trunk-tag-branch");
        this.pathField.setVisibleLength(20);
        this.pathField.setAutoSelect();
        this.browseButton = new ItemAction(this, Icons3.getEditorChooser(), DialogMessages.withEllipsis("Select")).createButton(composite);
        this.statusLabel = LabeledTextField.create(this.label, composite);
        this.statusLabel.setPlaceholderWidth(30);
        FormBuilder form = FormBuilder.create(composite);
        form.addGroup(0, firstGroup);
        form.newRow();
        form.newColumn();
        form.newRow();
        form.addGroup(0, secondGroup);
        form.addSpacer();
        form.fillSpace();
        form.addSpacer();
        form.add(this.pathField.getEditorControl(), 0, 2, 1, 1, false, true, false, true);
        form.add(this.browseButton, 0, 4);
        form.add(this.statusLabel, 2, 0, 1, 3);
        return composite;
    }

    static {
        trunkType = new NamedItem("Trunk");
        branchType = new NamedItem("Branch");
        tagType = new NamedItem("Tag");
        otherType = new NamedItem("Other Location");
    }
}
