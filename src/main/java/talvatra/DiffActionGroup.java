/*
 * Binds the compare dialog's action ids in the registry taken from the menus, then gives the
 * preview every bound action that has a key stroke. The popup, the tool bar and applySettings all
 * refer to actions by id and use getActions(), so they reflect whatever createControls bound. Of
 * the constructor's arguments only the view, the menus and the navigator are kept. dispose
 * releases the bindings first and then the navigator.
 */
package talvatra;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.GuiSettings;
import com.miratra.app.gui.KeyStroke;
import com.miratra.app.gui.WidgetFactory;
import com.miratra.app.gui.WindowHost;

/**
 * The actions of the file compare dialog: refreshing, stepping through the changes of the listed
 * files and the view options of its diff preview. They are bound to the ids of the dialog's menus
 * and follow the user's key strokes between createControls and dispose.
 */
final class DiffActionGroup extends ActionBindings {
  public static final ActionId VIEW_REFRESH = ActionId.of("view-refresh");
  public static final ActionId GOTO_PREVIOUS_DIFF = DiffActions.PREVIOUS_DIFF;
  public static final ActionId GOTO_NEXT_DIFF = DiffActions.NEXT_DIFF;

  /**
   * One configuration shared by every instance.
   */
  private static final ActionBindingsConfig CONFIG = new ActionBindingsConfig();

  private final FileCompareView view;
  private final FileCompareActions menus;
  private final DiffNavigator navigator;

  public DiffActionGroup(@NotNull FileCompareView view, @NotNull FileCompareActions menus, @NotNull KeyStrokeMappings keyStrokes,
      DiffServices services, ContextConsumer dialogSupport, ClientContext workspace, DialogDisplayer displayer,
      TitleFormatter sides, PanelFactory panelFactory, Object statusBar, Callbacks environment,
      TableSelectionModel selection, @NotNull DiffNavigator navigator, @NotNull BooleanStore diffOptions, GuiSettings guiSettings) {
    // Binds into the menus' action registry, so the menus and these bindings share actions.
    super(menus.getActionRegistry(), CONFIG, keyStrokes);
    this.view = view;
    this.menus = menus;
    this.navigator = navigator;
  }

  /**
   * Binds every action and applies the user's key strokes to them; the preview then reacts to
   * those key strokes too.
   */
  public void createControls() {
    bind(WindowHost.closeCommand, view.getView().getCloseAction());
    bind(VIEW_REFRESH, new RefreshAction(view, navigator));
    bind(GOTO_PREVIOUS_DIFF, navigator.createPreviousAction());
    bind(GOTO_NEXT_DIFF, navigator.createNextAction());
    // The two view option ids take the navigator's left and right actions.
    bind(DiffActions.IGNORE_WHITESPACE, navigator.createLeftAction());
    bind(DiffActions.IGNORE_CASE, navigator.createRightAction());
    // Runs after all the binds so that it covers every action.
    init();
    for (Iterator it = getActions().getAllActions().iterator(); it.hasNext(); ) {
      Action2 action = (Action2)it.next();
      KeyStroke keyStroke = action.getKeyStroke();
      // Actions without a key stroke are not passed to the navigator.
      if (keyStroke != null) {
        navigator.applyAction(action, keyStroke);
      }
    }
  }

  /**
   * The context menu of the file table: refresh, then stepping through the changes.
   */
  @NotNull
  public MenuStructure createPopup() {
    MenuStructure menu = new MenuStructure("popup");
    menu.addAction(VIEW_REFRESH);
    menu.addSeparator();
    menu.addAction(GOTO_PREVIOUS_DIFF);
    menu.addAction(GOTO_NEXT_DIFF);
    return menu;
  }

  /**
   * The preview that shows the diff of the selected row.
   */
  @NotNull
  public DiffNavigator getDiffPanel() {
    return navigator;
  }

  /**
   * Builds the dialog's menus against the bound actions.
   */
  public void applySettings(@NotNull WindowHost window) {
    // The menus are built against the dialog's own view.
    menus.runCommand(getActions(), view.getView());
  }

  @NotNull
  public Control createToolBar(@NotNull Shell shell) {
    ToolBarStructure structure = new ToolBarStructure();
    structure.addButton(VIEW_REFRESH);
    structure.addSeparator(false);
    structure.addButton(GOTO_PREVIOUS_DIFF);
    structure.addButton(GOTO_NEXT_DIFF);
    structure.addSeparator(false);
    structure.addButton(DiffActions.IGNORE_WHITESPACE);
    structure.addButton(DiffActions.IGNORE_CASE);
    // Reuses the shell's tool bar if it already has one.
    ToolBar toolBar = WidgetFactory.getOrCreateToolBar(shell);
    // Buttons are matched by id to the actions in getActions().
    structure.bindButtons(new StretchingToolBar(toolBar, true, false), getActions());
    return toolBar;
  }

  /**
   * Stops following the key strokes and drops the preview with its pending loads.
   */
  @Override
  public void dispose() {
    // The bindings are released before the navigator is disposed.
    super.dispose();
    navigator.dispose();
  }

  /**
   * Redraws the file table and loads the current file of the preview again.
   */
  private static final class RefreshAction extends Action2 {
    private final FileCompareView view;
    private final DiffNavigator navigator;

    RefreshAction(FileCompareView view, DiffNavigator navigator) {
      this.view = view;
      this.navigator = navigator;
    }

    @Override
    protected void run() {
      view.run();
      // PRESERVE reloads the current file without jumping to its first change.
      navigator.scrollTo(SelectMode.PRESERVE);
    }
  }
}
