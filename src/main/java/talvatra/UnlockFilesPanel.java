/*
 * Unlock panel with two radio choices and a checkbox table of extra files to unlock after the
 * commit. createPanel builds the radios and the files section and must run before the other
 * methods, which read the widgets it creates. loadOptions fills the table from each filter's
 * ignored paths and picks a radio; applyChanges writes the checked rows back as ignored paths.
 * Radio changes come back through editorChanged, which keeps the files section in step with the
 * selected radio.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.LabelFactory;
import com.miratra.common.gui.DpiUtils;
import com.miratra.app.gui.SelectionActions;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;

final class UnlockFilesPanel extends AbstractUnlockPanel implements EditorValueListener {
  final CommitEnvironment model;
  private Action2 pathsEditor;
  private Button pathsButton;
  private RevisionTable fileTable;
  private Action2 extraFilesEditor;
  private Button extraButton;
  /**
   * Heading label of the files section; its parent is the section composite that
   * updateEnabledState shows or hides.
   */
  private Control filesGroup;
  private ButtonBinding unlockRadio;
  private ButtonBinding breakRadio;

  public UnlockFilesPanel(CommitEnvironment model) {
    this.model = model;
    if (model == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
  }

  @Override
  public Control createPanel(Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Composite panel = WidgetFactory.createCompositeWithOutline(parent);
    ButtonStyler adapter = new ButtonStyler();
    unlockRadio = new ButtonBinding(Texts.getUnlockLabel(), adapter, panel);
    breakRadio = new ButtonBinding(Texts.getUnlockAdditionalLabel(), adapter, panel);
    // The files section is built before the mnemonic builder runs, because it creates pathsButton
    // and extraButton, which the builder needs.
    Control files = createFilesSection(panel);
    unlockRadio.setChangeListener(this);
    breakRadio.setChangeListener(this);
    // apply assigns mnemonics across both radios and both buttons in one pass.
    MnemonicBuilder builder = MnemonicBuilder.create();
    unlockRadio.setValue(builder);
    breakRadio.setValue(builder);
    builder.addButton(pathsButton);
    builder.addButton(extraButton);
    builder.apply();

    FormBuilder layout = FormBuilder.create(panel);
    layout.beginRow();
    layout.addSpacing();
    layout.addPadding();
    layout.addGap();
    layout.addPadding();
    layout.addGap();
    layout.addMargins();
    layout.add(unlockRadio, 0, 0, 1, 2);
    layout.add(breakRadio, 2, 0, 1, 2);
    layout.add(files, 4, 1);
    if (panel == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return panel;
  }

  @Override
  public void editorChanged(Editor f) {
    if (f == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Any change to either radio recomputes which parts of the files section are visible and
    // enabled.
    updateEnabledState();
  }

  @Override
  public Control getHelpControl() {
    return unlockRadio.isSelected() ? unlockRadio.getEditorControl() : breakRadio.getEditorControl();
  }

  @Override
  public void setEditable(final boolean anotherFlag) {
    // do nothing here
  }

  @Override
  public void setContext(final Project project) {
    if (project == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
  }

  @Override
  public boolean hasLockedFiles(final UnlockOptions options) {
    if (options == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Returns true as soon as any filter has an included path; no filters, or only empty ones,
    // give false.
    for (Object o : options.getEntries()) {
      ChangeFilter spec = (ChangeFilter) o;
      if (spec.getIncludedPaths().size() > 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void loadOptions(final UnlockOptions options) {
    if (options == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    List<ItemState> list = new ArrayList<ItemState>();
    boolean hasTarget = false;
    for (ChangeFilter f : (Set<ChangeFilter>) options.getEntries()) {
      // Collects the locations of all changes in this filter, to test whether any included path is
      // actually changed.
      Set<LocalRoot> allPaths = new HashSet<LocalRoot>();
      for (ChangeItem change : (Iterable<ChangeItem>) f.getChangeList()) {
        allPaths.add(change.getPath().getLocation());
      }
      Set<LocalRoot> affectedPaths = new HashSet<LocalRoot>(f.getIncludedPaths());
      // For included {A, B} and changes at {B, C} the intersection is {B}, so this filter has a
      // target.
      affectedPaths.retainAll(allPaths);
      if (affectedPaths.size() > 0) {
        hasTarget = true;
      }
      // Every ignored path of every filter becomes one table row, so rows from several filters end
      // up in one list.
      Set children = f.getIgnoredPaths();
      for (Object aChildren : children) {
        LocalRoot child = (LocalRoot) aChildren;
        list.add(new ItemState(child));
      }
    }
    fileTable.setRows(list);
    // Visibility follows the new row count; a table with no rows hides the whole files section.
    updateEnabledState();
    unlockRadio.setEnabled(hasTarget);
    breakRadio.setEnabled(hasTarget);
    // The break option is preselected only when the repository does not keep locks on commit and
    // there is a target; otherwise the plain unlock option is selected.
    if (!model.getRepository2().getKeepLocksOnCommit() && hasTarget) {
      breakRadio.select();
    } else {
      unlockRadio.select();
    }
  }

  @Override
  public void applyChanges(final UnlockOptions options, final Runnable asyncUpdater) {
    if (options == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (asyncUpdater == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    // Rows are collected only while the break option is selected; otherwise the set stays empty
    // and every filter's ignored paths are cleared below.
    Set<LocalRoot> ignoredPaths = new HashSet<LocalRoot>();
    if (breakRadio.isSelected()) {
      for (ItemState i : (List<ItemState>) fileTable.getRows()) {
        if (i.isSelected()) {
          ignoredPaths.add(i.getRoot());
        }
      }
    }
    for (ChangeFilter f : (Set<ChangeFilter>) options.getEntries()) {
      // Each filter gets its own copy, limited to its included paths: checked {X, Y} with included
      // {Y, Z} gives ignored {Y}.
      Set<LocalRoot> temp = new HashSet<LocalRoot>(ignoredPaths);
      temp.retainAll(f.getIncludedPaths());
      f.setIgnoredPaths(temp);
    }
    options.setBreakLocks(unlockRadio.isSelected());
    asyncUpdater.run();
  }

  @Override
  public void clear() {
    // do nothing
  }

  private Control createFilesSection(final Composite parent) {
    Composite panel = WidgetFactory.createCompositeWithOutline(parent);
    filesGroup = LabelFactory.createWrappingLabel(
      "Additional files to unlock after the commit:", SwtThreads.getHandler().getTitleStyle(),
      400 * DpiUtils.getDpiFactorOf(panel),
      panel
    );
    ItemStateAdapter adapter = new ItemStateAdapter();
    // The first column is the row checkbox from the adapter and the second is the root name; rows
    // pass through the ChildStatusLabeler filter.
    fileTable = new RevisionTable(true, panel);
    fileTable.addColumn(adapter);
    fileTable.addColumn(new ChildPathLabeler(this, "Path"));
    fileTable.setHeaderVisible(false);
    fileTable.setPreferredSize(new Point(150, 100));
    fileTable.setColumnState(new TableSortOrder[]{new TableSortOrder("Path", false)});
    fileTable.setRowFilter(new ChildStatusLabeler(this, false));
    // The checkbox-column adapter creates the select-all and deselect-all actions for this table;
    // each gets a label and no accelerator.
    SelectionActions implementations = adapter.createActions(fileTable);
    pathsEditor = implementations.selectAllAction();
    pathsEditor.setLabel(Texts.getSelectAllLabel());
    pathsEditor.setAccelerator(null);
    pathsButton = ButtonFactory.createButton(pathsEditor, panel);
    extraFilesEditor = implementations.deselectAllAction();
    extraFilesEditor.setLabel(Texts.getDeselectAllLabel());
    extraFilesEditor.setAccelerator(null);
    extraButton = ButtonFactory.createButton(extraFilesEditor, panel);

    FormBuilder layout = FormBuilder.create(panel);
    layout.addHeader();
    layout.addSeparator();
    layout.addHeader();
    layout.addSpacing();
    layout.addPadding();
    layout.addGap();
    layout.addMargins();
    layout.addGap();
    layout.addPadding();
    layout.add(filesGroup, 0, 0, 1, 4);
    layout.add(fileTable.getControl(), 2, 0, 1, 4);
    layout.add(pathsButton, 4, 0);
    layout.add(extraButton, 4, 2);
    return panel;
  }

  private void updateEnabledState() {
    // The section is shown whenever the table has rows, but its controls are enabled only while
    // the break option is selected: three rows with the unlock option selected give a visible but
    // disabled section.
    boolean hasTargets = (fileTable.getItemCount() > 0);
    filesGroup.getParent().setVisible(hasTargets);
    hasTargets = hasTargets && breakRadio.isSelected();
    filesGroup.setEnabled(hasTargets);
    fileTable.getTable().setEnabled(hasTargets);
    pathsEditor.setEnabledState(hasTargets);
    extraFilesEditor.setEnabledState(hasTargets);
  }
}
