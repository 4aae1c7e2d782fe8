/*
 * Builds the commit preferences page from outlined groups of checkboxes, a count spinner and a
 * radio group, and keeps each widget in a field. createControl has to run before prepare, load or
 * save, because they use those fields. load copies a CommitOptions2 into the widgets and save
 * copies the widget state back through its setters. The panel listens to the
 * remove-removed-parents box so that the empty-parents box is enabled only while the first one is
 * selected. The case-change checkbox is created only when CaseSensitiveRenamer.isCaseSensitive()
 * returns true, and every method skips it when it is null.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

final class CommitOptionsPanel implements PageContent, EditorValueListener {

	/**
	 * Decides which wording the skip-entries checkbox uses, and is handed to the ComponentFactory
	 * that builds the add/remove checkboxes.
	 */
	private final Expirable owner;

	/**
	 * Every widget field stays null until createControl has run.
	 */
	private CheckBoxField showDirectoryConfigurationCheck;
	private CheckBoxField skipChangeSetCheck;
	private CheckBoxField addUnversionedCheck;
	private CheckBoxField removeMissingCheck;
	private CheckBoxField detectMovesCheck;
	private CheckBoxField removeRemovedParentsCheck;
	private CheckBoxField removeEmptyParentsCheck;
	private CheckBoxField remindCommitMessageCheck;
	private CheckBoxField trimWhitespacesCheck;
	/**
	 * Null unless CaseSensitiveRenamer.isCaseSensitive() returned true when createControl ran.
	 */
	private CheckBoxField warnCaseChangedCheck;
	/**
	 * Wraps rememberCountSpinner with bounds 10 and 50. The count is read and written through this
	 * wrapper, while mnemonics and layout use the text field.
	 */
	private SpinnerField maxMessagesSpinner;
	private ChoiceGroup missedCheckRadios;
	private LimitedTextField rememberCountSpinner;

	public CommitOptionsPanel(final Expirable owner) {
		this.owner = owner;
	}

	@Override
	public String getTitle() {
		return PreferencesLabels.getCommitLabel();
	}

	@NotNull
	@Override
	public Control createControl(@NotNull final Composite parent) {
		final Composite container = WidgetFactory.createCompositeWithOutline(parent);

		// The groups are built first because they assign the widget fields. In particular,
		// removeRemovedParentsCheck has to exist before the listener is added to it below.
		final Control addRemoveGroup = createAddRemoveGroup(container);
		final Control commitMessageGroup = createCommitMessageGroup(container);
		warnCaseChangedCheck = CaseSensitiveRenamer.isCaseSensitive() ? new CheckBoxField(CommitStrings.getWarnCaseChangedLabel(), container) : null;
		final Control missedCheckGroup = createMissedCheckGroup(container);

		// After this, toggling that box calls editorChanged, which re-evaluates whether the
		// empty-parents box is enabled.
		removeRemovedParentsCheck.addListener(this);

		// With the case-change checkbox, the form gets one more gap and spacing and places four
		// controls at positions 0, 2, 4 and 6. Without it, three controls sit at 0, 2 and 4, so
		// the missed-check group moves from 6 to 4.
		if (warnCaseChangedCheck != null) {
			final FormBuilder form = FormBuilder.of(container);
			form.addTopMargin();
			form.addSpacing();
			form.addColumnGap();
			form.addSpacing();
			form.addColumnGap();
			form.addSpacing();
			form.addWideGap();
			form.addSpacing();
			form.add(addRemoveGroup, 0, 0);
			form.add(commitMessageGroup, 2, 0);
			form.add(warnCaseChangedCheck.getEditorControl(), 4, 0);
			form.add(missedCheckGroup, 6, 0);
		} else {
			final FormBuilder form = FormBuilder.of(container);
			form.addTopMargin();
			form.addSpacing();
			form.addColumnGap();
			form.addSpacing();
			form.addColumnGap();
			form.addSpacing();
			form.add(addRemoveGroup, 0, 0);
			form.add(commitMessageGroup, 2, 0);
			form.add(missedCheckGroup, 4, 0);
		}

		return container;
	}

	@Override
	public void prepare(@NotNull final MnemonicBuilder builder) {
		// The same builder goes to every control in display order. The case-change box is skipped
		// when absent, and the count registers through its text field, not the spinner wrapper.
		showDirectoryConfigurationCheck.setValue(builder);
		skipChangeSetCheck.setValue(builder);
		addUnversionedCheck.setValue(builder);
		removeMissingCheck.setValue(builder);
		detectMovesCheck.setValue(builder);
		removeRemovedParentsCheck.setValue(builder);
		removeEmptyParentsCheck.setValue(builder);
		remindCommitMessageCheck.setValue(builder);
		rememberCountSpinner.prepare(builder);
		trimWhitespacesCheck.setValue(builder);
		if (warnCaseChangedCheck != null) {
			warnCaseChangedCheck.setValue(builder);
		}
		missedCheckRadios.prepare(builder);
	}

	@Override
	public void editorChanged(@NotNull final Editor editor) {
		// In this code the panel is registered only on this box, so other editors are ignored.
		if (editor == removeRemovedParentsCheck) {
			updateRemoveEmptyParentsEnabled();
		}
	}

	/**
	 * Copies every option into its widget. When the case-change box was not created, the stored
	 * case-change flag is not shown.
	 */
	public void load(final CommitOptions2 commitOptions) {
		showDirectoryConfigurationCheck.setSelected(commitOptions.getShowDirectoryConfigurationPage());
		skipChangeSetCheck.setSelected(commitOptions.getSkipChangeSetOrChangelistEntries());
		addUnversionedCheck.setSelected(commitOptions.getAddUnversionedFiles());
		removeMissingCheck.setSelected(commitOptions.getRemoveMissingFiles());
		detectMovesCheck.setSelected(commitOptions.getDetectMoves());
		removeRemovedParentsCheck.setSelected(commitOptions.getRemoveRemovedParentDirectories());
		removeEmptyParentsCheck.setSelected(commitOptions.getRemoveEmptyParentDirectories());
		remindCommitMessageCheck.setSelected(commitOptions.getRemindToEnterCommitMessage());
		trimWhitespacesCheck.setSelected(commitOptions.getTrimWhitespacesFromCommitMessage());
		maxMessagesSpinner.setValue(commitOptions.getMaxCommitMessagesToRemember());
		if (warnCaseChangedCheck != null) {
			warnCaseChangedCheck.setSelected(commitOptions.getWarnForCaseChangedFiles());
		}
		missedCheckRadios.setValue(commitOptions.getMissedCheck());
	}

	/**
	 * The count is clamped again by setMaxCommitMessagesToRemember. Without the case-change box,
	 * the stored flag keeps its previous value. The empty-parents value is saved from its checkbox
	 * even while that box is disabled.
	 */
	public void save(final CommitOptions2 commitOptions) throws ProxyConfigException {
		commitOptions.setRemindToEnterCommitMessage(remindCommitMessageCheck.isSelected());
		commitOptions.setTrimWhitespacesFromCommitMessage(trimWhitespacesCheck.isSelected());
		commitOptions.setMaxCommitMessagesToRemember(maxMessagesSpinner.getValue());
		if (warnCaseChangedCheck != null) {
			commitOptions.setWarnForCaseChangedFiles(warnCaseChangedCheck.isSelected());
		}
		// The cast holds because the four options added in createMissedCheckGroup are all
		// FilterMode constants.
		commitOptions.setMissedCheck((FilterMode)missedCheckRadios.getValue());
		commitOptions.setShowDirectoryConfigurationPage(showDirectoryConfigurationCheck.isSelected());
		commitOptions.setSkipChangeSetOrChangelistEntries(skipChangeSetCheck.isSelected());
		commitOptions.setAddUnversionedFiles(addUnversionedCheck.isSelected());
		commitOptions.setRemoveMissingFiles(removeMissingCheck.isSelected());
		commitOptions.setDetectMoves(detectMovesCheck.isSelected());
		commitOptions.setRemoveRemovedParentDirectories(removeRemovedParentsCheck.isSelected());
		commitOptions.setRemoveEmptyParentDirectories(removeEmptyParentsCheck.isSelected());
	}

	/**
	 * Adds one radio option for each of OFF, DIRECTORIES_UP, DIRECTORIES_ONLY and
	 * DIRECTORIES_AND_FILES, in that order. The ControlGroupList collects them for the grid placed
	 * above the radio group.
	 */
	private Control createMissedCheckGroup(final Composite parent) {
		final Composite container = WidgetFactory.createCompositeWithOutline(parent);

		final ControlGroupList group = new ControlGroupList();
		missedCheckRadios = ChoiceGroup.createWithLayout(CommitStrings.getFileCommitsLabel(), group, container);
		missedCheckRadios.addOption(CommitStrings.getNoMissedWarningLabel(), FilterMode.OFF);
		missedCheckRadios.addOption(CommitStrings.getMissedDirectoriesRootLabel(), FilterMode.DIRECTORIES_UP);
		missedCheckRadios.addOption(CommitStrings.getMissedDirectoriesLabel(), FilterMode.DIRECTORIES_ONLY);
		missedCheckRadios.addOption(CommitStrings.getMissedDirectoriesOrFilesLabel(), FilterMode.DIRECTORIES_AND_FILES);

		final FormBuilder form = FormBuilder.of(container);
		form.beginGrid();
		form.addMargins();
		form.addTopMargin();
		form.add(0, group);
		form.endGrid();
		form.add(missedCheckRadios, 0, 0, 2, 1);

		return container;
	}

	private Control createCommitMessageGroup(final Composite parent) {
		final Composite container = WidgetFactory.createCompositeWithOutline(parent);

		remindCommitMessageCheck = new CheckBoxField(CommitStrings.getRemindCommitMessageLabel(), container);
		trimWhitespacesCheck = new CheckBoxField(CommitStrings.getTrimWhitespacesLabel(), container);
		rememberCountSpinner = LimitedTextField.createMultiLine(CommitStrings.getRememberUpToLabel(), container);
		// The spinner uses 10 and 50 as bounds, the same pair CommitOptions2 passes to its clamp.
		maxMessagesSpinner = new SpinnerField(rememberCountSpinner, 10, 50);
		final Label label = WidgetFactory.createWrappedLabel(CommitStrings.getEnteredCommitMessagesLabel(), container);

		final FormBuilder form = FormBuilder.of(container);
		form.beginGrid();
		form.addMargins();
		form.beginGrid();
		form.addMargins();
		form.addVerticalGap();
		form.addSpacing();
		form.addWideGap();
		form.addSpacing();
		form.addWideGap();
		form.addSpacing();
		form.add(remindCommitMessageCheck, 0, 0, 1, 5);
		form.add(trimWhitespacesCheck, 2, 0, 1, 5);
		form.add(rememberCountSpinner, 4, 0);
		// This trailing label shares position 4 with the count field and finishes the phrase that
		// the field's own label starts.
		form.add(label, 4, 4, false, true, false, false);

		return container;
	}

	private Control createAddRemoveGroup(final Composite parent) {
		final Composite container = WidgetFactory.createCompositeWithOutline(parent);

		final ComponentFactory componentFactory = new ComponentFactory(owner);

		showDirectoryConfigurationCheck = componentFactory.createCheckBox(CommitStrings.getShowDirectoryPageLabel(), container);
		// When owner.isExpired() is true, the label uses the Change Set wording, otherwise the
		// changelist wording. The same option is stored in both cases.
		skipChangeSetCheck = componentFactory.createCheckBox(owner.isExpired() ? CommitStrings.getSkipChangeSetLabel() : ChangelistStrings.getSkipChangelistEntriesLabel(), container);
		addUnversionedCheck = componentFactory.createCheckBox(CommitStrings.getAddUnversionedLabel(), container);
		removeMissingCheck = componentFactory.createCheckBox(CommitStrings.getRemoveMissingLabel(), container);
		detectMovesCheck = componentFactory.createCheckBox(CommitStrings.getDetectMovesLabel(), container);
		removeRemovedParentsCheck = componentFactory.createCheckBox(CommitStrings.getRemoveRemovedParentsLabel(), container);
		removeEmptyParentsCheck = componentFactory.createCheckBox(CommitStrings.getRemoveEmptyParentsLabel(), container);

		// Sets the initial enabled state from the newly created removed-parents box, so both boxes
		// must exist by this point.
		updateRemoveEmptyParentsEnabled();

		final FormBuilder form = FormBuilder.of(container);
		form.addFill();
		form.addFill();
		form.addTopMargin();
		form.addSpacing();
		form.addColumnGap();
		form.addSpacing();
		form.addWideGap();
		form.addSpacing();
		form.addWideGap();
		form.addSpacing();
		form.addWideGap();
		form.addSpacing();
		form.addWideGap();
		form.addSpacing();
		form.addWideGap();
		form.addSpacing();
		form.addWideGap();
		form.addSpacing();
		form.addWideGap();
		form.addSpacing();
		// The two headings sit at 0 as the second coordinate and the checkboxes under them at 1.
		// The empty-parents box uses 2, one step past the box it depends on.
		form.add(showDirectoryConfigurationCheck, 0, 0, 1, 3);
		form.add(LabelFactory.createLabel(CommitStrings.getCommitScanLabel(), container), 2, 0, 1, 3, true, true, true, false);
		form.add(skipChangeSetCheck, 4, 1, 1, 2);
		form.add(detectMovesCheck, 6, 1, 1, 2);
		form.add(LabelFactory.createLabel(CommitStrings.getSuggestToLabel(), container), 8, 0, 1, 3, true, true, true, false);
		form.add(addUnversionedCheck, 10, 1, 1, 2);
		form.add(removeMissingCheck, 12, 1, 1, 2);
		form.add(removeRemovedParentsCheck, 14, 1, 1, 2);
		form.add(removeEmptyParentsCheck, 16, 2);

		return container;
	}

	/**
	 * Runs once while the group is built and again from editorChanged whenever the removed-parents
	 * box changes.
	 */
	private void updateRemoveEmptyParentsEnabled() {
		removeEmptyParentsCheck.setEnabled(removeRemovedParentsCheck.isSelected());
	}
}
