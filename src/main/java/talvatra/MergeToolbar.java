/*
 * Fills the action map for a merge window and lays out its toolbar. The constructor registers
 * actions under their keys with put. Actions that change the merge result are added only when the
 * window is not read-only. createToolBar binds a fixed button layout to whatever the map holds.
 * refresh lets ConflictSolverActions add entries from a new ActionSource to the same map, so
 * construction, binding and later refreshes all share it.
 */
package talvatra;

import com.miratra.app.gui.WindowBounds;
import com.miratra.app.gui.WidgetFactory;
import com.miratra.app.gui.WindowHost;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

public final class MergeToolbar extends ToolbarBase
{
	/**
	 * One defaults instance shared by every toolbar and also given to ReportActions.create.
	 */
	private static final ToolbarDefaults DEFAULT_SETTINGS = new ToolbarDefaults();
	/**
	 * Null when read-only; getEditTool then returns null and no save action is registered.
	 */
	private final EditableFileModel editTool;
	private final ConflictSolverActions actionKeys;

	public MergeToolbar(AreaPanel panel, DialogDisplayer dialogDisplayer, CloneRunner runner, ChangeCallback changeCallback, ActionSource actionSource, WindowBounds icons,
						boolean readOnly, Action2 openAction, ConflictSolverActions actionKeys, KeyStrokeMappings keyBindings, DiffContext usesDelta)
	{
		super(actionKeys.getKeyBindings(), DEFAULT_SETTINGS, keyBindings);
		// readOnly and openAction (parameters 6 and 7) are not checked; a null openAction means no
		// open action is registered.
		if (panel == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		if (dialogDisplayer == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
		if (runner == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
		if (changeCallback == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"3"}));
		if (actionSource == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"4"}));
		if (icons == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"5"}));
		if (actionKeys == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"8"}));
		if (keyBindings == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"9"}));
		if (usesDelta == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"10"}));
		this.actionKeys = actionKeys;
		// The editable file model also serves as the save action registered below.
		editTool = readOnly ? null : new EditableFileModel(changeCallback, dialogDisplayer);
		// The report action is built from this toolbar's name plus the menu model and key bindings
		// of actionKeys.
		Action2 reportAction = ReportActions.create(getName(), actionKeys.getMenuModel(), actionKeys.getKeyBindings(), DEFAULT_SETTINGS, icons, dialogDisplayer);
		put(ReportActions.REPORT, reportAction);
		// Created before registration because its next and previous sub-actions are also
		// registered separately further down.
		DiffNavigationAction navigationAction = new DiffNavigationAction(panel, usesDelta, dialogDisplayer);
		if (editTool != null)
			put(ConflictSolverActions.FILE_SAVE_ACTION, editTool);
		if (openAction != null)
			put(ConflictSolverActions.FILE_OPEN_ACTION, openAction);
		put(WindowHost.FIRST_KEY, actionSource.getFirstAction());
		if (WindowHost.SECOND_ENABLED)
			put(WindowHost.SECOND_KEY, actionSource.getSecondAction());
		put(WindowHost.THIRD_KEY, actionSource.getThirdAction());
		put(WindowHost.FOURTH_KEY, actionSource.getFourthAction());
		put(ActionBinder.ACCEPT_ALL, new AcceptAllAction(panel));
		// In read-only mode these keys stay empty, including TAKE_LEFT and TAKE_RIGHT, which
		// createToolBar still lays out as buttons.
		if (!readOnly)
		{
			put(ActionBinder.REFRESH, new UndoAction(panel));
			put(ActionBinder.SWITCH_MODE, new SwitchModeAction(panel));
			put(ActionBinder.ACCEPT_CHARACTERS, new AcceptCharactersAction(panel));
			put(ActionBinder.REJECT_CHARACTERS, new RejectCharactersAction(panel));
			put(DiffActions.TAKE_LEFT, new ConflictSelectAction(panel, true));
			put(DiffActions.TAKE_RIGHT, new ConflictSelectAction(panel, false));
		}
		// One layout item per LayoutMode, all acting on the same panel.
		put(ConflictSolverActions.LAYOUT_ALL_ACTION, new MergeLayoutItem(LayoutMode.LEFT_MERGE_RIGHT, panel));
		put(ConflictSolverActions.LAYOUT_LEFT_ACTION, new MergeLayoutItem(LayoutMode.LEFT_MERGE, panel));
		put(ConflictSolverActions.LAYOUT_LEFT_RIGHT_ABOVE_ACTION, new MergeLayoutItem(LayoutMode.LEFT_RIGHT_MERGE, panel));
		put(ConflictSolverActions.LAYOUT_RIGHT_ACTION, new MergeLayoutItem(LayoutMode.MERGE_RIGHT, panel));
		// Both toggles take their setting from the runner's result, which must be a MergeSettings
		// or the cast throws.
		put(DiffActions.IGNORE_WHITESPACE, new ToggleSettingAction(panel, ((MergeSettings) runner.getResult()).getCompareSettings().getIgnoreWhitespace()));
		put(DiffActions.IGNORE_CASE, new ToggleSettingAction(panel, ((MergeSettings) runner.getResult()).getCompareSettings().getIgnoreCase()));
		put(ActionBinder.SYNTAX_HIGHLIGHT, new SyntaxHighlightAction(panel, dialogDisplayer));
		put(ActionBinder.COMPARE_SETTINGS, CompareSettingsPanel.createPage(panel, runner, dialogDisplayer));
		put(ActionBinder.NAVIGATION, navigationAction);
		put(ActionBinder.NEXT_DIFF_ACTION, navigationAction.getNextAction());
		put(ActionBinder.PREVIOUS_DIFF_ACTION, navigationAction.getPrevAction());
		if (!readOnly)
			put(ActionBinder.APPLY, new ApplyAction(panel, usesDelta, dialogDisplayer));
		put(ActionBinder.GO_TO_LINE, new GoToLineAction(panel, dialogDisplayer));
		// PREVIOUS_DIFF gets the plain group toggle and NEXT_DIFF the inverted one.
		put(DiffActions.PREVIOUS_DIFF, GroupToggleAction.create(panel));
		put(DiffActions.NEXT_DIFF, GroupToggleAction.createInverted(panel));
		// true is registered under the previous-conflict key and false under the next-conflict
		// key.
		put(ConflictSolverActions.PREVIOUS_CONFLICT_ACTION, new BooleanChoiceAction(panel, true));
		put(ConflictSolverActions.NEXT_CONFLICT_ACTION, new BooleanChoiceAction(panel, false));
	}

	public EditableFileModel getEditTool()
	{
		return editTool;
	}

	public Control createToolBar(Shell parent)
	{
		// Buttons are bound in insertion order; only the separator before the conflict buttons
		// passes true.
		ToolBarStructure layoutMode = new ToolBarStructure();

		layoutMode.addButton(ConflictSolverActions.FILE_SAVE_ACTION);
		layoutMode.addSeparator(false);
		layoutMode.addButton(DiffActions.PREVIOUS_DIFF);
		layoutMode.addButton(DiffActions.NEXT_DIFF);
		layoutMode.addButton(DiffActions.IGNORE_WHITESPACE);
		layoutMode.addSeparator(false);
		layoutMode.addButton(DiffActions.TAKE_LEFT);
		layoutMode.addButton(DiffActions.TAKE_RIGHT);
		layoutMode.addSeparator(false);
		layoutMode.addButton(ConflictSolverActions.LAYOUT_LEFT_ACTION);
		layoutMode.addButton(ConflictSolverActions.LAYOUT_ALL_ACTION);
		layoutMode.addButton(ConflictSolverActions.LAYOUT_RIGHT_ACTION);
		layoutMode.addButton(ConflictSolverActions.LAYOUT_LEFT_RIGHT_ABOVE_ACTION);
		layoutMode.addSeparator(true);
		layoutMode.addButton(ConflictSolverActions.PREVIOUS_CONFLICT_ACTION);
		layoutMode.addButton(ConflictSolverActions.NEXT_CONFLICT_ACTION);

		// The shell's toolbar is fetched or created and wrapped in a StretchingToolBar that the
		// buttons are bound through. The raw ToolBar, not the wrapper, is returned.
		ToolBar controlToolBar = WidgetFactory.getOrCreateToolBar(parent);
		StretchingToolBar stretchingToolBar = new StretchingToolBar(controlToolBar, true, true);
		layoutMode.bindItems(stretchingToolBar, getActionMap());

		return controlToolBar;
	}

	/**
	 * Passes the live action map to ConflictSolverActions, which adds entries for the given
	 * source.
	 */
	public void refresh(ActionSource actionSource)
	{
		actionKeys.addEntries(getActionMap(), actionSource);
	}
}
