/*
 * Shows the project list as a tree, with rename, create-group and delete buttons below it and an
 * open button as the dialog's default. The constructor takes the list, settings and label
 * formatter from the context and marks the projects the switcher reports open. createContent
 * builds every action on the tree's selection model and wires the action buttons, key bindings,
 * double-click and context menu. addButtons and ProjectTreeMenuSetup read the action fields, which
 * stay null until createContent has run.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;

final class ProjectManagerDialog extends DialogWithLayout {
  private final ProjectList projects;
  private final ProjectTreeView treeView;
  final ProjectSwitcher switcher;
  private final ProjectDefaults settings;
  private final LabelFormatter resources;
  SelectionAdapter2 renameAction;
  SelectionAdapter2 createGroupAction;
  SelectionAdapter2 deleteAction;
  SelectionAdapter2 openAction;

  public ProjectManagerDialog(@NotNull ProjectSwitcher switcher, @NotNull ProjectManagerContext context, @NotNull DialogDisplayer options) {
      super(67696, options);
      this.switcher = switcher;
      this.projects = context.getProjectList();
      this.settings = context.getSettings();
      this.resources = context.getLabelFormatter();
      ProjectTreeLabelProvider labelProvider = new ProjectTreeLabelProvider(SwtUtils.getDpiFactor(this.getDisplay()));
      this.treeView = new ProjectTreeView(labelProvider, true);
      this.setTitle(ProjectActionLabels.getProjectsTitle());
      // The size is stored under "project.manager", with 500 by 400 passed as the defaults.
      this.loadSizeStateWithDefaults("project.manager", 500, 400, context.getSizeSettings());
      // Marks are computed once, here, from the projects the switcher reports open at construction
      // time.
      labelProvider.setMarked(this.visibleProjects(this.projects));
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite parent) {
      Composite composite = WidgetFactory.createCompositeWithOutline(parent);
      Control treeControl = this.treeView.createControl(new Point(200, 150), composite);
      SingleColumnTable tree = this.treeView.getTree();
      this.treeView.setProject(this.projects);
      NodeSelection selection = this.treeView.getModel();
      this.renameAction = new RenameAction(selection, this.treeView, this, this.getOptions());
      this.createGroupAction = new CreateGroupAction(selection, this.treeView, this.getOptions());
      this.deleteAction = new DeleteProjectAction(selection, this, this.getOptions());
      this.openAction = new OpenProjectAction(this, selection);
      // The loader is reachable only from the context menu; it is not added to the action list, so
      // it gets no button.
      ProjectListLoader settingsAction = new ProjectListLoader(this.treeView.getModel(), this, this.settings, this.resources, this.getOptions());
      tree.setContextMenu(new ProjectTreeMenuSetup(this, settingsAction));
      ArrayList actions = new ArrayList<>();
      this.addActions(actions);
      // Double-clicking a tree row runs the same open action as the default button.
      this.setDefaultAction(tree);
      FormBuilder builder = FormBuilder.create(composite);
      builder.setDialogMargins();
      builder.addFillColumn();
      builder.addFillRow();
      builder.addGappedRow();
      builder.add(treeControl, 0, 0);
      // The tree goes in row 0 and the button row in row 2, below the gapped row added above.
      builder.add(this.createButtonRow(tree, actions, composite), 0, 2);
      return composite;
  }

  @Override
  protected void addButtons(@NotNull ButtonBar buttonBar) {
      Button openButton = buttonBar.addAction(this.openAction, ButtonRole.AFFIRMATION);
      // Cancel closes with -1, the same code that CloseDialogRunnable passes after a successful
      // open.
      buttonBar.addAction(new DialogOptionAction(this, DialogMessages.getCancel(), -1), ButtonRole.CANCEL);
      this.setDefaultButton(openButton);
  }

  public ProjectTreeView getPath() {
      return this.treeView;
  }

  public void addProject(Project path) {
      this.projects.fireProjectAdded(path);
  }

  /**
   * True for any project the switcher does not report as open.
   */
  public boolean isHidden(@NotNull Project project) {
      return !this.switcher.isOpen(project);
  }

  private void setDefaultAction(SingleColumnTable tree) {
      tree.setDoubleClickCommand(this.openAction);
  }

  /**
   * List order is button order, left to right; the null entry is a separator, so delete is set
   * apart from rename and create-group.
   */
  private void addActions(List actions) {
      actions.add(this.renameAction);
      actions.add(this.createGroupAction);
      actions.add(null);
      actions.add(this.deleteAction);
  }

  /**
   * Lays the buttons out in one row, adding a gap before every button except the first, and a
   * large gap once a null separator has been seen. For rename, group, null, delete this gives:
   * rename, gap, group, large gap, delete. A leading null adds no gap because nothing precedes it,
   * and after any separator every later gap is large.
   */
  @NotNull
  private Control createButtonRow(@NotNull SingleColumnTable tree, @NotNull List actions, Composite parent) {
      Composite composite = WidgetFactory.createCompositeWithOutline(parent);
      List buttons = this.createButtons(tree, actions, composite);
      FormBuilder builder = FormBuilder.create(composite);
      builder.addFillRow();
      boolean hasPrevious = false;
      boolean separatorSeen = false;

      for(Iterator iterator = buttons.iterator(); iterator.hasNext(); ) {
          Button button = (Button)iterator.next();
          if(button == null) {
              separatorSeen = true;
          } else {
              if(hasPrevious) {
                  if(separatorSeen) {
                      builder.addLargeGap();
                  } else {
                      builder.addGap();
                  }
              }

              builder.add(button, builder.addColumn(), 0);
              hasPrevious = true;
          }
      }

      return composite;
  }

  /**
   * Nulls are kept as placeholders so createButtonRow still sees the separator positions. Each
   * action is also registered as a key binding on the tree. Mnemonics are applied only after all
   * buttons exist, so they are assigned across the whole set at once.
   */
  @NotNull
  private List createButtons(@NotNull SingleColumnTable tree, @NotNull List actions, Composite parent) {
      MnemonicBuilder mnemonics = MnemonicBuilder.create();
      List buttons = new ArrayList<>(1);
      Iterator iterator = actions.iterator();

      while(iterator.hasNext()) {
          ActionBase action = (ActionBase)iterator.next();
          if(action == null) {
              buttons.add(null);
          } else {
              buttons.add(createButton(action, tree, mnemonics, parent));
          }
      }

      mnemonics.apply();
      return buttons;
  }

  /**
   * Collects into a set the projects the switcher reports open, so a project listed twice appears
   * once.
   */
  private Collection visibleProjects(ProjectList projectList) {
      Set visible = new HashSet<>();
      Iterator iterator = projectList.getProjects().iterator();

      while(iterator.hasNext()) {
          Project project = (Project)iterator.next();
          if(this.switcher.isOpen(project)) {
              visible.add(project);
          }
      }

      return visible;
  }

  private static Button createButton(ActionBase action, SingleColumnTable tree, MnemonicBuilder mnemonics, Composite parent) {
      tree.addKeyBinding(action);
      Button button = ButtonFactory.create(action, parent);
      mnemonics.addButton(button);
      return button;
  }
}
