/*
 * Dialog gathering what a tag or branch command needs: the destination location, whether to copy
 * the working copy or a repository revision, the commit message, and what to do when the
 * destination exists. createContent builds the controls in a fixed order, binds them to the dialog
 * state and restores saved input; edits reach edit for validation and editorChanged for message
 * suggestions. An affirm button runs TagNameField, which calls createOperation to store a
 * RevisionTagOperation or WorkingCopyTagOperation before the dialog closes, and the caller fetches
 * it through getOperation.
 */
package talvatra;

import java.util.Objects;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class AddTagDialog
		extends ValidatedDialog
		implements ChooserEnvironment, EditorValueListener, EditorHandler {
	/**
	 * True only when a branch name was given; it also adds the second affirm button and switches
	 * wording from tag to branch.
	 */
	private final boolean branch;
	/**
	 * Only picks the label text of the repository radio button.
	 */
	private final boolean repositoryRevisionMode;
	private final ChooserContext context;
	private final MessageEditorFactory revisionSelectorFactory;
	private final ControlStateStore listenerRegistry;
	private final FileNode2 project;
	/**
	 * Null when no branch name was passed; every use checks for null first.
	 */
	@Nullable
	private final TagNameField branchNameField;
	private final RevisionPanel workingCopyPanel;
	private final TagNameField tagNameField;
	/**
	 * Created in createLocationPanel, so edit, updateTagName and createOperation depend on
	 * createContent having run.
	 */
	private TagBranchChooserDialog sourceChooser;
	ButtonBinding workingCopyRadio;
	ButtonBinding repositoryRadio;
	private PegRevisionField repositoryRevisionField;
	private TextInput messageField;
	private BooleanInput pristineCheckBox;
	private RepoUrl sourceUrl;
	/**
	 * The message last offered by updateTagName, kept to tell an untouched suggestion from text
	 * the user typed.
	 */
	@Nullable
	private String lastSuggestedName;
	/**
	 * Stays null until createOperation runs.
	 */
	@Nullable
	private AbstractTagOperation operation;

	public AddTagDialog(
			FileNode2 project,
			String s,
			String s1,
			String message,
			String tagName,
			@Nullable String branchName,
			boolean repositoryBrowser,
			@NotNull ChooserContext context,
			@NotNull MessageEditorFactory revisionSelectorFactory,
			ControlStateStore listenerRegistry,
			@NotNull DialogDisplayer displayer) {
		super(268437616, s1, message, displayer);
		this.project = project;
		this.repositoryRevisionMode = repositoryBrowser;
		this.context = context;
		this.revisionSelectorFactory = revisionSelectorFactory;
		this.listenerRegistry = listenerRegistry;
		this.branch = branchName != null;
		this.workingCopyPanel = new RevisionPanel(new ComponentFactory(true));
		setTitle(s);
		this.tagNameField = new TagNameField(this, tagName, false);
		this.branchNameField = branchName != null ? new TagNameField(this, branchName, true) : null;
	}

	@Override
	public RepositoryTarget getTarget() {
		// Wraps the current location with no revision attached.
		return RepositoryTarget.ofNullable(this.sourceUrl, null);
	}

	@Override
	public RepoUrl getPath() {
		return this.sourceUrl;
	}

	@Override
	public PathFormatter getLabeler() {
		return PathRevisionLabeler.INSTANCE;
	}

	@Override
	public TextOutput perform() {
		return this.context.getLocation().getTextOutput();
	}

	@Override
	public BranchLayout getRevisionFor(RepoUrl url) {
		TagBranchLayout layout = this.context.getRepository().getLayouts().findLayout(url, true);
		// Null when no tag/branch layout of the repository matches the URL.
		return layout != null ? layout.getMatcher() : null;
	}

	@Override
	public void edit(@NotNull Editor editor) throws AppException {
		if (editor == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		// The location chooser validates its current selection; the revision field is checked only
		// while it is enabled, otherwise nothing is validated for it.
		if (editor == this.sourceChooser.getHandler()) {
			this.sourceChooser.validateSelection(false, "tag");
		} else if (editor == this.repositoryRevisionField) {
			if (!this.repositoryRevisionField.isEnabled()) {
				return;
			}
			this.repositoryRevisionField.resolveRevision("Enter a valid source revision.");
		}
	}

	@Override
	public void editorChanged(@NotNull Editor editor) {
		if (editor == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		// Any editor change re-suggests the commit message, so the suggestion follows the chosen
		// location.
		updateTagName();
	}

	@Override
	protected Control createContent(@NotNull Composite composite) {
		if (composite == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		Composite composite1 = WidgetFactory.createCompositeWithOutline(composite);
		ControlGroupList controlGroupList = new ControlGroupList();
		// The location panel is built first because it creates sourceChooser, both radios and
		// repositoryRevisionField, which the steps below use; the revision panel creates
		// messageField, which updateTagName reads.
		Control control = createLocationPanel(composite1);
		Control control2 = createRevisionPanel(composite1);
		// Choice between Abort and Replace, defaulting to Abort; createOperation reads its
		// selection as the overwrite flag.
		this.pristineCheckBox = BooleanInput.create(AddTagStrings.getExistingTargetPolicy(this.branch), AddTagStrings.getAbortLabel(), AddTagStrings.getReplaceLabel(), false, composite1);
		this.pristineCheckBox.setBoolean(false);
		Control control3 = this.workingCopyPanel.createControl(controlGroupList, composite1);
		FormBuilder formBuilder = FormBuilder.create(composite1);
		formBuilder.addGroups(0, controlGroupList);
		formBuilder.startSection();
		formBuilder.startGroup();
		formBuilder.addSpacer();
		formBuilder.addSeparator();
		formBuilder.newRow();
		formBuilder.addSeparator();
		formBuilder.addSpacer();
		formBuilder.endRow();
		formBuilder.addSpacer();
		formBuilder.place(control, 0, 0, 1, 3);
		formBuilder.place(control2, 2, 0, 1, 3);
		formBuilder.place(this.pristineCheckBox, 4, 0);
		formBuilder.place(control3, 6, 0, 1, 3);
		this.sourceChooser.refresh();
		this.sourceChooser.setListener(this);
		registerListeners(getHandler());
		// Ties enablement to the radios: the working copy panel follows workingCopyRadio and the
		// revision field follows repositoryRadio.
		EnablementController.forItem(this.workingCopyRadio, new EnablementRule[]{this.workingCopyPanel.createListener()});
		EnablementController.forItem(this.repositoryRadio, new EnablementRule[]{EnablementController.editorRule(this.repositoryRevisionField)});
		// The default location is the project's own URL; the chooser pattern is "Project" for a
		// root local root, otherwise the project name.
		this.sourceUrl = this.project.getUrl();
		this.sourceChooser.setRootAndPattern(this.sourceUrl, this.project.getLocalRoot().isRoot() ? "Project" : this.project.getName());
		RepoUrl url = this.project.getRepositoryInfo().getRootUrl();
		this.workingCopyPanel.updatePath(this.project.getUrl(), url);
		// Runs once the chooser has its root, so the first suggested message reflects the initial
		// selection.
		updateTagName();
		// Each input is bound to dialogState so its changes take part in the dialog's validation
		// state.
		this.sourceChooser.getHandler().setValue(this.dialogState);
		this.workingCopyRadio.setValue(this.dialogState);
		this.repositoryRadio.setValue(this.dialogState);
		this.repositoryRevisionField.attach(getHandler());
		this.messageField.setValue(this.dialogState);
		this.pristineCheckBox.setValue(this.dialogState);
		this.workingCopyPanel.setInputListener(this.dialogState);
		// Restoring comes last, after every input is bound and given its default, so saved values
		// from an earlier dialog replace the defaults.
		this.listenerRegistry.restore(this);
		if (composite1 == null)
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return composite1;
	}

	@Override
	protected void addButtons(@NotNull ButtonBar buttonBar) {
		if (buttonBar == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		// The tag action is always present and is the default button.
		Button button = buttonBar.addAction(this.tagNameField, ButtonRole.AFFIRMATION);
		Button button2 = this.branchNameField != null ? buttonBar.addAction(this.branchNameField, ButtonRole.AFFIRMATION) : null;
		buttonBar.addAction(getCancelAction(), ButtonRole.CANCEL);
		setDefaultButton(button);
		// Both affirm buttons are registered with dialogState only when a branch button exists.
		if (button2 != null) {
			this.dialogState.addButton(button);
			this.dialogState.addButton(button2);
		}
	}

	@Override
	protected void setOkEnabled(boolean enabled) {
		// The affirm actions stand in for a single OK button, so enabling OK means enabling each
		// of them.
		this.tagNameField.setEnabled(enabled);
		if (this.branchNameField != null) {
			this.branchNameField.setEnabled(enabled);
		}
	}

	@Override
	protected void disposeShell(int code) {
		// Saved before the superclass disposes the shell, while the controls still hold their
		// values.
		this.listenerRegistry.save(this);
		super.disposeShell(code);
	}

	@Nullable
	public CommandExecutor getOperation() {
		return this.operation;
	}

	boolean createOperation(boolean branchNotTag) {
		RepoUrl sourceLocation;
		try {
			// A failure to resolve the location is not shown to the user; it is rethrown unchecked
			// as BugException.
			sourceLocation = this.sourceChooser.resolveSelection(false, "");
		} catch (AppException e) {
			throw new BugException(e);
		}

		// An empty message field gives an empty message; line breaks are normalized before it
		// reaches the commit.
		final String message = TextInput.normalizeLineBreaks(this.messageField.getValueOrEmpty());
		final boolean overwriteExistingTag = this.pristineCheckBox.findSelectedButton();
		// Repository source: a server-side copy at the revision number from the field. Otherwise
		// the working copy is copied, using the externals choice and base path from the working
		// copy panel.
		if (this.repositoryRadio.isSelected()) {
			this.operation = new RevisionTagOperation(
					sourceLocation,
					this.project.getLocalRoot(),
					this.repositoryRevisionField.getRevisionNumber(),
					message,
					overwriteExistingTag,
					branchNotTag,
					this.branch);
		} else {
			final boolean customExternalsRevision = this.workingCopyPanel.isCustomRevision();
			final RepoUrl externalsBase = this.workingCopyPanel.getSelectedPath();
			this.operation = new WorkingCopyTagOperation(
					sourceLocation,
					this.project.getLocalRoot(),
					message,
					overwriteExistingTag,
					branchNotTag,
					this.branch,
					customExternalsRevision,
					externalsBase,
					getDisplayer());
		}
		// Always true, so TagNameField always closes the dialog after calling this.
		return true;
	}

	private void registerListeners(EditorRunner editorRunner) {
		// Submitting both editors routes their changes to edit and editorChanged of this dialog.
		editorRunner.submit(this.sourceChooser.getHandler(), this);
		editorRunner.submit(this.repositoryRevisionField, this);
	}

	@NotNull
	final String getLocationText() {
		RepoUrl url = this.getPath();
		// "<Undefined>" is shown while no location has been set.
		String s = url != null ? url.toString() : "<Undefined>";
		if(s == null)
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		return s;
	}

	private Control createLocationPanel(Composite composite) {
		Composite composite1 = WidgetFactory.createCompositeWithOutline(composite);
		this.sourceChooser = new TagBranchChooserDialog(AddTagStrings.getNameLabel(), this.branch, this.context.createTableModel(), getDisplayer(), composite1);
		LabeledTextField textField = this.sourceChooser.createBrowseWidget(AddTagStrings.getLocationLabel(), composite1);
		ButtonStyler buttonStyler = new ButtonStyler();
		this.workingCopyRadio = new ButtonBinding(AddTagStrings.getWorkingCopyLabel(), buttonStyler, composite1);
		this.workingCopyRadio.notifyChanged();
		this.repositoryRadio = new ButtonBinding(AddTagStrings.getRepositoryRevisionLabel(this.repositoryRevisionMode), buttonStyler, composite1);
		LabeledTextField commentBox = LabeledTextField.create(AddTagStrings.getSourceLocationLabel(), composite1);
		commentBox.setPlaceholderWidth(30);
		commentBox.setEditable(false);
		// One listener serves both radios, keeping the location box in step with the chosen
		// source.
		DialogEditorListener listener = new DialogEditorListener(this, commentBox);
		repositoryRadio.addListener(listener);
		workingCopyRadio.addListener(listener);
		Composite composite2 = WidgetFactory.createCompositeWithOutline(composite1);
		// The revision field gets its own composite so it can be placed as one cell of the
		// location grid.
		this.repositoryRevisionField = LogBrowser.openBrowserAt(AddTagStrings.getRevisionLabel(), this.context, getDisplayer(), this, composite2, null);
		FormBuilder.fill(this.repositoryRevisionField);
		FormBuilder formBuilder = FormBuilder.create(composite1);
		formBuilder.startRow();
		formBuilder.startSection();
		formBuilder.addFiller();
		formBuilder.startRow();
		formBuilder.startRow();
		formBuilder.startGroup();
		formBuilder.startSection();
		formBuilder.startRow();
		formBuilder.addSpacer();
		formBuilder.endRow();
		formBuilder.addSpacer();
		formBuilder.endRow();
		formBuilder.addSpacer();
		formBuilder.endRow();
		formBuilder.addSpacer();
		formBuilder.endRow();
		formBuilder.addSpacer();
		formBuilder.endRow();
		formBuilder.addSpacer();
		formBuilder.endRow();
		formBuilder.addSpacer();
		formBuilder.place(this.sourceChooser.getHandler(), 0, 0, 1, 4);
		formBuilder.place(this.sourceChooser.getButton(), 0, 7);
		formBuilder.place(textField, 2, 0, 1, 4);
		formBuilder.place(LabelFactory.createLabel(AddTagStrings.getSourceLabel(), this.workingCopyRadio, composite1), 4, 0);
		formBuilder.place(this.workingCopyRadio.getEditorControl(), 4, 2, 1, 4);
		formBuilder.place(this.repositoryRadio.getEditorControl(), 6, 2, 1, 4);
		formBuilder.place(composite2, 8, 3, 1, 3);
		formBuilder.place(commentBox, 10, 3, 1, 2);
		return composite1;
	}

	private Control createRevisionPanel(Composite composite) {
		Composite composite1 = WidgetFactory.createCompositeWithOutline(composite);
		this.messageField = this.revisionSelectorFactory.create(CommitMessages.commitMessageLabel(), getDisplayer(), composite1);
		FormBuilder formBuilder = FormBuilder.create(composite1);
		formBuilder.startGroup();
		formBuilder.addSpacer();
		formBuilder.endRow();
		formBuilder.newRow();
		formBuilder.placeGrow(this.messageField.getControl(), 0, 0, true, true, true, false);
		formBuilder.place(this.messageField.getEditorControl(), 2, 0);
		return composite1;
	}

	private void updateTagName() {
		String message = this.messageField.getValue();
		String locationText = AddTagStrings.createdMessage(this.sourceChooser.getSelectedText(), this.branch);
		// Replaces the message only when it is null or still equals the previous suggestion, so
		// typed text survives location changes. Example: in tag mode, selecting "1.0" suggests
		// "Created tag 1.0."; if the user had typed "Release", it stays, though lastSuggestedName
		// still moves to the new suggestion.
		if (message == null || Objects.equals(message, this.lastSuggestedName)) {
			this.messageField.setValue(locationText);
		}
		this.lastSuggestedName = locationText;
	}
}
