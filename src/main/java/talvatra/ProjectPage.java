/*
 * Wizard page choosing between checking out a working copy, with its project options, and
 * exporting only, with force-overwrite and line-ending options. The two options share one
 * ButtonStyler. Each change to either calls updateEnabledState, which enables the controls of the
 * checked option and disables the other's. The getters expose the choices to the wizard, and
 * saveSettings resets the page to its defaults instead of storing them.
 */
package talvatra;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class ProjectPage extends WizardPage implements EditorValueListener {

	private final NewProjectPanel projectSelector = new NewProjectPanel();
	private final EolStyleChooser settingsPanel = new EolStyleChooser();
	private final boolean addToProject;
	private final boolean manageAsProject;
	private final ProjectTypeProvider projectModel;
	/**
	 * nameField is the working-copy option, checkBox the export-only option and browseButton the
	 * force-overwrite check box. All three are null until createControl runs.
	 */
	private ButtonBinding nameField;
	private ButtonBinding checkBox;
	private CheckBoxField browseButton;

	public ProjectPage(@NotNull WizardDialog wizard, boolean addToProject, boolean manageAsProject, @NotNull ProjectTypeProvider projectModel) {
		super(CheckoutStrings.projectLabel(), wizard);
		this.addToProject = addToProject;
		this.manageAsProject = manageAsProject;
		this.projectModel = projectModel;
	}

	@Override
	public void editorChanged(@NotNull Editor editor) {
		updateEnabledState();
	}

	@Override
	public String getTitle() {
		return CheckoutStrings.checkoutModeHint();
	}

	@Override
	@NotNull
	public Control createControl(@NotNull Composite parent) {
		final Composite composite = WidgetFactory.createCompositeWithOutline(parent);
		final ButtonStyler buttonGroup = new ButtonStyler();
		nameField = new ButtonBinding(CheckoutStrings.checkOutWorkingCopyOption(), buttonGroup, composite);
		Control projectPanel = this.projectSelector.createPanel("Add a new project", "Add to current project", "Don't manage as project", this.addToProject, composite);
		this.projectSelector.setProjectTypes(this.manageAsProject, this.projectModel);
		checkBox = new ButtonBinding(CheckoutStrings.exportOnlyOption(), buttonGroup, composite);
		browseButton = new CheckBoxField(CheckoutStrings.forceOverwriteOption(), composite);
		final Control eolStylePanel = settingsPanel.createControl(CheckoutStrings.useEolLabel(), composite);

		// This runs after every widget exists, so the initial enablement matches the initial
		// selection.
		this.updateEnabledState();
		this.registerListeners(getWizardDialog());

		nameField.addListener(this);
		checkBox.addListener(this);
		final MnemonicBuilder mnemonics = MnemonicBuilder.create();
		nameField.assignMnemonics(mnemonics);
		checkBox.assignMnemonics(mnemonics);
		this.projectSelector.addListener(mnemonics);
		browseButton.setValue(mnemonics);
		settingsPanel.addSelectionListener(mnemonics);
		mnemonics.apply();

		final FormBuilder fb = FormBuilder.of(composite);
		fb.startGrid();
		fb.nextRow();
		fb.nextColumn();
		fb.reset();
		fb.spacer();
		fb.fill();
		fb.spacer();
		fb.fill();
		fb.spacer();
		fb.fill();
		fb.spacer();
		fb.fill();
		fb.spacer();
		fb.stretch();
		// Both options sit at column 0 and span 4 columns. The controls that depend on them start
		// at column 1 below each option.
		fb.place(nameField, 0, 0, 1, 4);
		fb.place(projectPanel, 2, 1, 1, 3);
		fb.place(checkBox, 4, 0, 1, 4);
		fb.place(browseButton, 6, 1, 1, 3);
		fb.place(eolStylePanel, 8, 1, 1, 3);
		return composite;
	}

	@Override
	public Control getHelpControl() {
		// Falls back to the default help control when the project selector offers no name control.
		final Control control = this.projectSelector.getNameControl();
		return control != null ? control : super.getHelpControl();
	}

	public void setName(String projectName) {
		this.projectSelector.setProject(projectName, null);
	}

	public String getNameText() {
		return this.projectSelector.getGroupName();
	}

	public AbstractNodeContainer getProject() {
		return this.projectSelector.getSelectedGroup();
	}

	public boolean isChecked() {
		return this.checkBox.isChecked();
	}

	public EolStyle getSettings() {
		return settingsPanel.getSelected();
	}

	public boolean isBrowseEnabled() {
		return this.browseButton.isChecked();
	}

	public boolean isProjectSelected() {
		return this.projectSelector.isGroupFieldShown();
	}

	/**
	 * Resets to working-copy mode, clears the project selection and sets native line endings.
	 */
	public void saveSettings() {
		nameField.select();
		this.projectSelector.clearSelection();
		this.settingsPanel.setSelected(EolStyle.NATIVE);
	}

	/**
	 * The wizard dialog is the runner. Both options and the project selector are submitted to it,
	 * with a ProjectPageListener for the options.
	 */
	private void registerListeners(final EditorRunner runner) {
		final ProjectPageListener listener = new ProjectPageListener(this);
		runner.submit(nameField, listener);
		runner.submit(checkBox, listener);
		this.projectSelector.accept(runner);
	}

	/**
	 * With the working-copy option checked, the project selector is enabled and force-overwrite
	 * and line endings are disabled. With export checked, the reverse holds.
	 */
	private void updateEnabledState() {
		final boolean nameActive = nameField.isChecked();
		projectSelector.setEnabled(nameActive);
		browseButton.setEnabledState(!nameActive);
		settingsPanel.setEnabled(!nameActive);
	}
}
