/*
 * Dialog page that edits one MergeToolSettings entry: a file pattern plus a choice between the
 * built-in solver and an external command with arguments. applyValue loads an entry into the
 * widgets through loadEntry, and fetchValue builds one back through fillEntry, which hands the
 * result to a callback. edit rejects an empty pattern while the external option is checked, and
 * initialize checks the command's variables against the allowed set. The command widgets and their
 * hint are enabled only while the external option is checked.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.common.gui.TextWithImageFactory;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class FilePatternPage extends ValuePicker implements EditorValueListener, EditorHandler {

	/**
	 * Three file variables, in order left, right and merged, named in the hint text and given to
	 * the command editor.
	 */
	private static final Set columns = CollectionUtils.newLinkedSet(MergeToolSettings.LEFT_FILE, new LabeledOption[]{MergeToolSettings.RIGHT_FILE, MergeToolSettings.MERGED_FILE});

	/**
	 * When true, the base-file variable is offered as well.
	 */
	private final boolean includeExtraColumn;
	private LimitedTextField patternEditor;
	private Control toolControl;
	private ButtonBinding patternField;
	private ButtonBinding toolField;
	private CommandEditor mergeTable;

	public FilePatternPage(String title, String actionLabel, boolean includeExtraColumn, DialogDisplayer parent) {
		super(title, "Define the file pattern (e.g. *.txt) and select the merge tool which should be used to resolve conflicting files matching this pattern.", actionLabel, parent);
		this.includeExtraColumn = includeExtraColumn;
	}

	@Override
	public void edit(@NotNull Editor editor) throws AppException {
		// Only the pattern editor is checked here, and only while the external tool is selected; a
		// pattern editor without a value fails.
		if (editor == patternEditor && toolField.isChecked() && patternEditor.getValue() == null) {
			throw new AppException(FilePatternMessages.getPatternRequiredMessage());
		}
	}

	@Override
	protected void initialize() throws AppException {
		super.initialize();
		// With the built-in solver selected, the command is not checked at all. The null
		// separators from buildColumns are removed so only real variables form the supported set.
		// A ProxyConfigException becomes an AppException carrying its user message.
		if (toolField.isChecked()) {
			try {
				List actions = mergeTable.parseParameters();
				Set columns = new HashSet(buildColumns(includeExtraColumn));
				columns.remove(null);
				mergeTable.checkSupportedVariables(actions, columns, null);
			} catch (ProxyConfigException e) {
				throw new AppException(e.getUserMessage());
			}
		}
	}

	@Override
	protected void populate() {
		patternEditor.requestFocus();
	}

	/**
	 * Pattern and command are both loaded whatever option is stored, so switching to the external
	 * option shows the stored command.
	 */
	protected void loadEntry(@NotNull MergeToolSettings value) {
		patternEditor.setValue(value.getFilePattern());
		mergeTable.applyCommand(value.getExternalTool());

		if (value.isUseExternal()) {
			toolField.activate();
		} else {
			patternField.activate();
		}
	}

	/**
	 * A null value starts from new settings. With the built-in solver, only the flag is cleared
	 * and the stored external tool is left untouched. Otherwise the command is resolved into the
	 * existing tool object with an empty variable map. If that fails, the error is shown and the
	 * callback is not invoked.
	 */
	protected void fillEntry(MergeToolSettings value, ValueCallback c) {
		if (value == null) {
			value = new MergeToolSettings();
		}

		if (patternField.isChecked()) {
			value.setUseExternal(false);
		} else {
			try {
				mergeTable.resolveCommand(value.getExternalTool(), CollectionUtils.converterOf(Collections.emptyMap()));
			} catch (ProxyConfigException e) {
				ErrorReporter.report(e, getDisplayer());
				return;
			}
			value.setUseExternal(true);
		}

		// An empty pattern field is stored as an empty string, not null.
		value.setFilePattern(patternEditor.getValueOrEmpty());
		c.consume(value);
	}

	@Override
	public void editorChanged(@NotNull Editor editor) {
		// Only the two option buttons change which widgets are enabled; other edits are ignored
		// here.
		if (editor == patternField || editor == toolField) {
			updateEnabled();
		}
	}

	/**
	 * The pattern section is created first because it builds patternEditor, which registerEditors
	 * and the value setters below need. toolControl must exist before updateEnabled, which toggles
	 * it. Controls are then placed on the outer form's even rows: the pattern section, the two
	 * option buttons, the command, the arguments and the hint.
	 */
	@Override
	@NotNull
	public Control createContent(@NotNull Composite parent) {
		Composite group = WidgetFactory.createCompositeWithOutline(parent);
		FormBuilder patternLabel = createPatternSection(group);

		toolControl = TextWithImageFactory.create(Messages.getMustUseVariableMessage(columns), SwtThreads.getHandler().getImage(), 300 * SwtUtils.getDpiFactorOf(group), group);
		ButtonStyler styler = new ButtonStyler();
		patternField = new ButtonBinding(ConflictSolverLabels.getBuiltInSolverName(), styler, group);
		toolField = new ButtonBinding(ConflictSolverLabels.getExternalSolverName(), styler, group);

		mergeTable = new CommandEditor(columns, Messages.getCommandLabel(), getDisplayer(), group);
		mergeTable.setAvailableVariables(buildColumns(includeExtraColumn));
		mergeTable.updateArgumentsField();

		patternField.setChangeListener(this);
		toolField.setChangeListener(this);
		// Called once so the command widgets start in the state that matches the current option.
		updateEnabled();
		registerEditors(getHandler());
		patternEditor.setValue(dialogState);
		mergeTable.setFromValues(dialogState);
		patternField.setValue(dialogState);
		toolField.setValue(dialogState);

		FormBuilder form = FormBuilder.create(group);
		form.beginForm();
		form.addVerticalGap();

		form.addHorizontalGap();
		form.addSeparator();
		form.addHorizontalGap();
		form.addVerticalGap();

		form.beginRow();
		form.endRow();
		form.beginRow();
		form.endRow();
		form.beginRow();
		form.endRow();
		form.beginRow();
		form.endRow();
		form.beginRow();
		form.endRow();
		form.beginRow();

		form.place(patternLabel, 0, 0, 1, 6);
		form.place(patternField, 2, 0, 1, 6);
		form.place(toolField, 4, 0, 1, 6);

		form.place(mergeTable.getCommandField().getLabel(), 6, 1);
		form.place(mergeTable.getCommandField().getControl(), 6, 5);
		form.place(mergeTable.getArgumentsField().getLabel(), 8, 1);
		form.place(mergeTable.getArgumentsField().getControl(), 8, 5);
		form.place(toolControl, 10, 3, 1, 3);
		return group;
	}

	/**
	 * Returns a nested form holding the single-line pattern editor and a wildcard hint, which
	 * createContent places as one block.
	 */
	private FormBuilder createPatternSection(Composite parent) {
		patternEditor = LimitedTextField.createSingleLine(FilePatternMessages.getPatternLabel(), parent);
		FormBuilder form = new FormBuilder(parent);
		form.addVerticalGap();
		form.addHorizontalGap();
		form.addSeparator();
		form.beginRow();
		form.endRow();
		form.beginRow();
		form.place(patternEditor, 0, 0);
		form.place(TextWithImageFactory.create(Messages.getWildcardHint(), SwtThreads.getHandler().getImage(), 300 * SwtUtils.getDpiFactorOf(parent), parent), 2, 2);
		return form;
	}

	/**
	 * Registers the three local editors with this page as their handler, then lets the command
	 * editor register its own validation.
	 */
	private void registerEditors(EditorRunner v) {
		v.submit(patternEditor, this);
		v.submit(patternField, this);
		v.submit(toolField, this);
		mergeTable.registerValidation(v);
	}

	private void updateEnabled() {
		boolean enabled = toolField.isChecked();
		mergeTable.setEnabled(enabled);
		toolControl.setEnabled(enabled);
	}

	/**
	 * Builds the variable list for the command editor, with null entries between the left, right
	 * and merged groups; initialize drops those nulls before validating. Without the extra column
	 * the list has 10 entries, 7 of them variables. With it, BASE_FILE is inserted before
	 * ENCODING, giving 11 entries and 8 variables.
	 */
	private static List buildColumns(boolean includeExtraColumn) {
		List result = new ArrayList();
		result.add(MergeToolSettings.LEFT_FILE);
		result.add(MergeToolSettings.LEFT_TITLE);
		result.add(null);
		result.add(MergeToolSettings.RIGHT_FILE);
		result.add(MergeToolSettings.RIGHT_TITLE);
		result.add(null);
		result.add(MergeToolSettings.MERGED_FILE);
		result.add(MergeToolSettings.MERGED_TITLE);
		result.add(null);
		if (includeExtraColumn) {
			result.add(MergeToolSettings.BASE_FILE);
		}
		result.add(MergeToolSettings.ENCODING);
		return result;
	}

	@Override
	protected void fetchValue(Object value, ValueCallback c) {
		fillEntry((MergeToolSettings) value, c);
	}

	@Override
	protected void applyValue(@NotNull Object value) {
		loadEntry((MergeToolSettings) value);
	}
}
