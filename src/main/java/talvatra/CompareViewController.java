/*
 * Binds the compare dialog's actions to their ids in the constructor, then shows them through a
 * toolbar and a menu bar. The constructor needs the dialog's diff panel and a diff model whose
 * result is a DocumentModel. The two navigation actions listen to the panel, so their enabled
 * state follows the changes it shows. start and stop must bracket use: start runs init and stop
 * runs dispose from ActionBindings.
 */
package talvatra;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.BoundsHolder;
import com.miratra.app.gui.WidgetFactory;
import com.miratra.app.gui.WindowHost;

/**
 * The actions of a two-file compare dialog: refreshing the comparison, stepping through the
 * changes, the view options of its diff panel and closing the dialog. It builds the dialog's
 * toolbar and menus, and between start and stop the actions follow the user's key strokes.
 */
final class CompareViewController extends ActionBindings {
  /**
   * One configuration shared by every instance of this controller.
   */
  private static final ActionBindingsConfig CONFIG = new ActionBindingsConfig();

  /**
   * Where the dialog keeps whether the current line is marked.
   */
  private static final String SHOW_CURRENT_LINE_KEY = "compare.showCurrentLine";

  private final CompareActions actions;

  /**
   * The diff panel of the dialog must exist already: the actions are bound to it here.
   */
  CompareViewController(@NotNull BaseDiffDialog dialog, @NotNull ChangeCallback changeCallback, @NotNull CompareInput leftSide,
      @NotNull CompareInput rightSide, @NotNull CloneRunner diffModel, @NotNull CompareActions actions,
      @NotNull KeyStrokeMappings keyStrokes, @NotNull BoundsHolder bounds, @NotNull BooleanStore generalSettings,
      @NotNull CompareContext options, @NotNull DialogDisplayer displayer) {
    // The toolbar model of the actions and the key strokes go to ActionBindings, which the bind
    // calls below then fill.
    super(actions.getToolbarModel(), CONFIG, keyStrokes);
    this.actions = actions;

    DualLabelPanel diffPanel = dialog.getDiffPanel();
    // The cast throws ClassCastException if the runner's result is not a DocumentModel; the
    // whitespace and case toggles need its properties.
    DocumentModel model = (DocumentModel)diffModel.getResult();
    bind(CompareActions.SAVE, dialog.createModel());
    bind(CompareActions.REFRESH, new RunAction(dialog::scheduleRefresh));
    // Both navigation actions are the same class, told apart only by the flag: false steps back,
    // true steps forward.
    bind(DiffActions.PREVIOUS_DIFF, new ChangeAction(diffPanel, false));
    bind(DiffActions.NEXT_DIFF, new ChangeAction(diffPanel, true));
    bind(DiffActions.IGNORE_WHITESPACE, new PropertyToggleAction(diffPanel, model.getWhitespaceProperty()));
    bind(DiffActions.IGNORE_CASE, new PropertyToggleAction(diffPanel, model.getCaseProperty()));
    // Unlike the two toggles above, this one keeps its value in the general settings under
    // SHOW_CURRENT_LINE_KEY rather than in the document model.
    bind(DiffActions.SHOW_CURRENT_LINE, new PersistentToggleAction(diffPanel, generalSettings, SHOW_CURRENT_LINE_KEY));
    bind(WindowHost.CLOSE, dialog.getCloseAction());
  }

  /**
   * The dialog's toolbar: refresh, then stepping through the changes.
   */
  @NotNull
  public Control createContents(@NotNull Shell shell) {
    ToolBarStructure structure = new ToolBarStructure();
    structure.addButton(CompareActions.REFRESH);
    structure.addSeparator(false);
    structure.addButton(DiffActions.PREVIOUS_DIFF);
    structure.addButton(DiffActions.NEXT_DIFF);
    ToolBar toolBar = WidgetFactory.getOrCreateToolBar(shell);
    // The SWT toolbar is wrapped in a StretchingToolBar before the buttons are bound to this
    // controller's actions.
    structure.bindButtons(new StretchingToolBar(toolBar, true, false), getActions());
    return toolBar;
  }

  /**
   * Builds the dialog's menu bar against the bound actions.
   */
  public void attach(@NotNull BaseDiffDialog dialog) {
    // The menu bar takes its actions from getActions(), the same call the toolbar uses.
    actions.addAction(getActions(), dialog);
  }

  public void start() {
    init();
  }

  public void stop() {
    dispose();
  }

  /**
   * Adapts a plain Runnable to Action2, so a dialog method can be bound as an action.
   */
  private static final class RunAction extends Action2 {
    private final Runnable runnable;

    RunAction(@NotNull Runnable runnable) {
      this.runnable = runnable;
    }

    @Override
    protected void run() {
      runnable.run();
    }
  }

  /**
   * Moves the diff panel to the next or previous change; disabled when there is none that way.
   */
  private static final class ChangeAction extends Action2 implements GroupListener {
    private final TextCompareView view;
    private final boolean forward;

    ChangeAction(@NotNull TextCompareView view, boolean forward) {
      this.view = view;
      this.forward = forward;
      // Registers itself with the view in the constructor; this class never removes the listener.
      view.addGroupListener(this);
    }

    @Override
    public void notifyGroupChanged(AnnotationPaneApi group) {
      // Each group change re-evaluates computeEnabled, so the action disables itself once no
      // change lies in its direction.
      refreshEnabled();
    }

    @Override
    protected boolean computeEnabled() {
      // The base condition is checked first; canNavigate is asked only when it holds.
      return super.computeEnabled() && view.canNavigate(forward);
    }

    @Override
    protected void run() {
      view.goToChange(forward);
    }
  }
}
