/*
 * Wizard step that picks the local directory for a checkout, one of three target modes and a
 * depth. The modes are direct into the chosen directory, a named subdirectory of it, or a subpath
 * taken from the selected repository path. createControl builds every widget held in the fields,
 * so it must run before setRepository, refreshFromSettings, saveSettings or runAction. Each edit
 * to the chooser, mode buttons or name field calls editorChanged, which recomputes the read-only
 * preview of the final path. runAction validates the target, hands it to the callback, then guards
 * existing non-empty directories before running the wizard action.
 */
package talvatra;

import java.io.File;
import java.util.List;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.HintLabels;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

public final class CheckOutPage extends WizardStep implements EditorValueListener {
    private final CheckoutSettingsHolder checkoutSettings;
    private final DialogDisplayer errorHandler;
    private final DepthPanel urlPanel;
    private final CheckOutCallback callback;
    /**
     * When non-null, refreshFromSettings uses this directory instead of the remembered one, and
     * setRepository leaves the chooser unchanged.
     */
    private final File initialDirectory;
    private FilePathEditor directoryChooser;
    private ButtonBinding checkOutButton;
    private ButtonBinding svnPathButton;
    private ButtonBinding exportButton;
    private LimitedTextField targetField;
    private LabeledTextField infoLabel;
    /**
     * Last URL given to setRepository. It stays null until then, and repository-relative mode then
     * uses the chooser directory unchanged.
     */
    private RepositoryPath selectedRepository;

    public CheckOutPage(File initialDirectory, @NotNull CheckoutSettingsHolder checkoutSettings, @NotNull CheckOutCallback callback, @NotNull WizardDialog wizard, @NotNull DialogDisplayer errorHandler) {
        super(CheckoutStrings.localDirectoryLabel(), wizard);
        this.initialDirectory = initialDirectory;
        this.checkoutSettings = checkoutSettings;
        this.callback = callback;
        this.errorHandler = errorHandler;
        this.urlPanel = new DepthPanel(CheckoutStrings.checkoutDepthLabel(), CheckoutStrings.recursiveOption(), Depth3.INFINITY, Depth3.EMPTY, checkoutSettings);
    }

    @Override
    public void editorChanged(@NotNull Editor editor) {
        // The chooser, the three mode buttons and the name field all report here, so the preview
        // follows every change to them.
        updateInfo();
    }

    @Override
    public String getTitle() {
        return CheckoutStrings.localDirectoryHint();
    }

    @Override
    @NotNull
    public Control createControl(@NotNull Composite parent) {
        final Composite composite = WidgetFactory.createCompositeWithOutline(parent);

        directoryChooser = FilePathEditor.createCombo(
                CheckoutStrings.localDirectoryTitle(),
                true,
                "Select the directory where the SVN working copy should be checked out.",
                errorHandler,
                composite
        );
        directoryChooser.initialize();

        // The three mode buttons share one ButtonStyler. saveSettings and getTargetDirectory treat
        // them as exclusive: they test direct, then subdirectory, and fall back to
        // repository-relative.
        final ButtonStyler buttonGroup = new ButtonStyler();
        checkOutButton = new ButtonBinding(CheckoutTargetType.DIRECT.getName(), buttonGroup, composite);
        svnPathButton = new ButtonBinding(CheckoutTargetType.SUBDIRECTORY.getName(), buttonGroup, composite);
        exportButton = new ButtonBinding(CheckoutTargetType.REPOSITORY_RELATIVE.getName(), buttonGroup, composite);
        // Holds the subdirectory name, which setRepository fills from the repository URL.
        targetField = LimitedTextField.createSingleLine(null, composite);
        targetField.initialize();

        final ControlGroupList groups = new ControlGroupList();
        final Composite infoPanel = WidgetFactory.createCompositeWithOutline(composite);
        infoLabel = LabeledTextField.create(CheckoutStrings.checkoutDirectoryLabel(), infoPanel);
        FormBuilder fb = FormBuilder.of(infoLabel.getControl().getParent());
        fb.addGroup(0, groups);
        fb.nextColumn();
        fb.reset();
        fb.spacer();
        fb.place(infoLabel, 0, 0);

        // Listeners are added only after every widget that updateInfo reads exists, because a
        // change event calls getTargetDirectory on all of them.
        directoryChooser.addListener(this);
        checkOutButton.addListener(this);
        svnPathButton.addListener(this);
        exportButton.addListener(this);
        targetField.addListener(this);

        Label label = LabelFactory.createLabel("Check Out", checkOutButton, composite);
        Control urlControl = urlPanel.createControl(groups, composite);
        EnablementController.forItem(svnPathButton, new EnablementRule[]{EnablementController.editorRule(targetField)});
        // Mnemonics from the chooser, the label and the depth panel are collected first; apply
        // runs once, after all of them are added.
        final MnemonicBuilder mnemonics = MnemonicBuilder.create();
        directoryChooser.assignMnemonics(mnemonics);
        mnemonics.addLabel(label);
        urlPanel.applyStyle(mnemonics);
        mnemonics.apply();

        fb = FormBuilder.of(composite);
        fb.nextRow();
        fb.nextColumn();
        fb.nextRow();
        fb.nextColumn();
        fb.reset();
        fb.nextColumn();
        fb.nextRow();
        fb.spacer();
        fb.stretch();
        fb.spacer();
        fb.fill();
        fb.spacer();
        fb.fill();
        fb.spacer();
        fb.stretch();
        fb.spacer();
        fb.fill();
        fb.spacer();
        fb.stretch();
        fb.spacer();
        fb.place(directoryChooser.getControl(), 0, 0, 1, 3);
        fb.place(directoryChooser.getButton(), 0, 6);
        fb.place(label, 2, 0);
        fb.place(checkOutButton, 2, 2, 1, 5);
        fb.place(svnPathButton.getEditorControl(), 4, 2);
        fb.place(targetField.getEditorControl(), 4, 4, 1, 3);
        fb.place(exportButton, 6, 2, 1, 5);
        // The hint wraps at 400 scaled by the DPI factor of the composite, for example 800 at a
        // factor of 2.
        fb.place(HintLabels.create(CheckoutStrings.directFinalDirectoryNote(), SwtThreads.getHandler().getDisplay(), 400 * SwtUtils.getDpiFactorOf(composite), composite), 8, 0, 1, 7);
        fb.place(infoPanel, 10, 0, 1, 7);
        fb.place(urlControl, 12, 0, 1, 7);
        return composite;
    }

    @Override
    protected void runAction(@NotNull Runnable action) {
        // This is assigned only inside the try; the catch returns, so the value is always set
        // after the block.
        File targetDirectory;

        try {
            // An error for a chooser path with no existing ancestor is shown before the
            // subdirectory-name and target checks.
            validateTargetParent();

            // In subdirectory mode a missing name is reported against the name field, not the
            // chooser.
            if (svnPathButton.isChecked() && targetField.getValue() == null)
                throw new ProxyConfigException(targetField, CheckoutStrings.invalidSubdirectoryMessage());

            targetDirectory = getTargetDirectory();
            // A null target, or one for which FileSystemUtils.isUsable returns true, is rejected with
            // the directory error.
            if (targetDirectory == null || FileSystemUtils.isUsable(targetDirectory, true)) {
                throw new ProxyConfigException(directoryChooser.getControl(), CheckoutStrings.invalidDirectoryMessage());
            }
        } catch (ProxyConfigException ex) {
            // Any validation error is shown through errorHandler, and neither the callback nor the
            // action runs.
            ErrorReporter.report(ex, errorHandler);
            return;
        }

        // The callback receives the target and depth before the existence checks below. It has
        // therefore already run when the working-copy dialog refuses or the user cancels the
        // confirmation.
        callback.onCheckOut(targetDirectory, urlPanel.getDepth());

        // An existing, non-empty directory is handled in one of two ways. If it is a working copy,
        // only a message is shown and the action never runs. Otherwise the action runs only after
        // the user affirms the confirmation. A missing or empty directory runs the action at once.
        if (targetDirectory.exists() && !FileUtils3.isEmptyDirectory(targetDirectory)) {
            if (FileLocator.isWorkingCopy(
                    targetDirectory,
                    Context.createDefault2()
            )) {
                Dialogs.showDialog(
                        getWizard().getTitle(),
                        "You can't check out into an existing working copy.",
                        "Please select a non-existing target directory.",
                        false,
                        errorHandler
                );
            } else {
                new TimedConfirmDialog(
                        getWizard().getTitle(),
                        "Are you sure to check out into a non-empty directory?",
                        "The directory '" + targetDirectory.getAbsolutePath() + "' already exists and contains files or directories. It is recommended to check out into empty directories.",
                        "Check Out",
                        true,
                        null,
                        errorHandler
                ).runIfConfirmed(new RunnableAction2(this, action));
            }
        } else {
            action.run();
        }
    }

    /**
     * Sets the export mode's enablement and derives the default subdirectory name from the URL. A
     * URL ending in trunk uses its parent's name, for example .../proj/trunk gives proj. Branches
     * and tags paths go up two levels. An empty name becomes root. If export was checked and is
     * now disabled, direct mode is selected instead.
     */
    public void setRepository(@NotNull RepositoryPath url, boolean revisionHasProject) {
        selectedRepository = url;
        exportButton.setEnabled(revisionHasProject);
        if (!exportButton.isEnabled() && exportButton.isChecked())
            checkOutButton.select();
        if (BranchLocation.isTrunkPath(url))
            url = Log2.requireNonNull(url.getParent());
        else if (BranchLocation.isBranchesPath(url) || BranchLocation.isTagsPath(url))
            url = Log2.requireNonNull(Log2.requireNonNull(url.getParent()).getParent());
        String name = url.getName();
        if (name.length() < 1)
            name = "root";
        targetField.setValue(name);
        // In direct mode without an initial directory, the last component of the chosen path is
        // replaced by the name, for example /work/old becomes /work/proj. With no path yet,
        // Settings.DEFAULT_DIRECTORY is used, but only on slash-separator systems.
        if (checkOutButton.isChecked() && initialDirectory == null) {
            File file = directoryChooser.getFile();
            if (file != null)
                directoryChooser.setFile(new File(file.getParent(), name));
            else if (SystemInfo.hasSlashSeparator())
                directoryChooser.setFile(new File(Settings.DEFAULT_DIRECTORY, name));
        }
        // selectedRepository changes the repository-relative preview but is not an editor, so no
        // listener fires for it.
        updateInfo();
    }

    /**
     * Loads the remembered directories into the combo and keeps its current text. An initial
     * directory wins and forces direct mode. Otherwise the most recent entry, or null when the
     * list is empty, and the remembered mode are restored. An unknown mode throws. The depth is
     * reset to INFINITY in both branches.
     */
    public void refreshFromSettings() {
        CheckoutSettings settings = checkoutSettings.getCheckoutSettings();
        List items = settings.getPreviousDirectories();
        ((ComboTextInput) directoryChooser.getControl()).setItemsPreservingValue(items, false);
        if (initialDirectory != null) {
            directoryChooser.setPath(initialDirectory.getAbsolutePath());
            checkOutButton.select();
        } else {
            String dir = items.size() > 0 ? (String) items.get(0) : null;
            directoryChooser.setPath(dir);

            CheckoutTargetType targetType = settings.getCheckoutType();
            if (targetType == CheckoutTargetType.DIRECT)
                checkOutButton.select();
            else if (targetType == CheckoutTargetType.SUBDIRECTORY)
                svnPathButton.select();
            else if (targetType == CheckoutTargetType.REPOSITORY_RELATIVE)
                exportButton.select();
            else
                throw new BugException("unsupported path type " + targetType);
        }
        urlPanel.setDepth(Depth3.INFINITY);
    }

    /**
     * Remembers the chosen directory, if any, and the checked mode.
     */
    public void saveSettings() {
        CheckoutSettings settings = checkoutSettings.getCheckoutSettings();

        File file = directoryChooser.getFile();
        if (file != null)
            settings.addPreviousDirectory(file.getAbsolutePath());

        settings.setCheckoutType(checkOutButton.isChecked() ? CheckoutTargetType.DIRECT : (svnPathButton.isChecked() ? CheckoutTargetType.SUBDIRECTORY : CheckoutTargetType.REPOSITORY_RELATIVE));
    }

    /**
     * Walks up from the chosen path until an ancestor is an existing directory. For /a/b/c where
     * only /a exists, the check passes at /a. A null path, or one with no existing ancestor,
     * throws the directory error.
     */
    private void validateTargetParent() throws ProxyConfigException {
        File parentDirectory = directoryChooser.getFile();
        while (parentDirectory != null) {
            if (FileSystemUtils.isDirectory(parentDirectory, true)) {
                return;
            }
            parentDirectory = parentDirectory.getParentFile();
        }
        throw new ProxyConfigException(directoryChooser.getControl(), CheckoutStrings.invalidDirectoryMessage());
    }

    private void updateInfo() {
        File targetDirectory = getTargetDirectory();
        infoLabel.setText(targetDirectory != null ? targetDirectory.getAbsolutePath() : null);
    }

    /**
     * Combines the chooser path with the mode. Subdirectory mode appends the name field, which
     * reads as empty when unset. Repository-relative mode appends the repository path unless no
     * repository is set or it is ROOT. Direct mode returns the chooser path as it is. Returns null
     * when the chooser has no path.
     */
    private File getTargetDirectory() {
        File targetDirectory = directoryChooser.getFile();
        if (targetDirectory == null)
            return null;

        if (svnPathButton.isChecked()) {
            targetDirectory = new File(targetDirectory, targetField.getValueOrEmpty());
        } else if (exportButton.isChecked()) {
            if (selectedRepository != null && !selectedRepository.equals(RepositoryPath.ROOT))
                targetDirectory = new File(targetDirectory, selectedRepository.getPath());
        }
        return targetDirectory;
    }
}
