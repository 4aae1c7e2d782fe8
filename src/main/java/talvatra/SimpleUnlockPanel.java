/*
 * Unlock panel with a single checkbox that decides whether locks are broken. createPanel must run
 * first, since it creates the checkbox that the other methods read. loadOptions enables the
 * checkbox when some filter's included paths hold a change's path name, and presets it from the
 * repository's keep-locks-on-commit setting. applyChanges writes the checkbox state into the
 * options and then runs the updater.
 */
package talvatra;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.WidgetFactory;

final class SimpleUnlockPanel extends AbstractUnlockPanel {
  /**
   * Null until createPanel runs.
   */
  private CheckBoxField panel;
  private final CommitEnvironment model;

  public SimpleUnlockPanel(final CommitEnvironment model) {
    this.model = model;
  }

  @Override
  public Control createPanel(Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    final Composite panel = WidgetFactory.createCompositeWithOutline(parent);
    this.panel = new CheckBoxField(Texts.getUnlockLabel(), panel);
    FormBuilder.layoutFill(this.panel.getEditorControl());
    if (panel == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return panel;
  }

  @Override
  public Control getHelpControl() {
    return panel.getEditorControl();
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
    // Returns true as soon as any filter has an included path; with no filters, or only empty
    // ones, the result is false.
    for (Object o : options.getEntries()) {
      ChangeFilter spec = (ChangeFilter) o;
      if (spec.getIncludedPaths().size() > 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void applyChanges(final UnlockOptions options, final Runnable asyncUpdater) {
    if (options == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (asyncUpdater == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    // The updater runs only after breakLocks is set, so it sees the new value.
    options.setBreakLocks(panel.isSelected());
    asyncUpdater.run();
  }

  @Override
  public void loadOptions(final UnlockOptions options) {
    if (options == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    boolean hasTarget = false;
    // Matching is by path name string: a change counts when its path's name is among the filter's
    // included paths.
    for (ChangeFilter f : (Set<ChangeFilter>) options.getEntries()) {
      for (ChangeItem change : (Iterable<ChangeItem>) f.getChangeList()) {
        if (f.getIncludedPaths().contains(change.getPath().getName())) {
          hasTarget = true;
          // The break leaves only the inner loop; later filters are still scanned, but hasTarget
          // cannot turn false again.
          break;
        }
      }
    }
    panel.setEnabled(hasTarget);
    panel.setSelected(false);

    boolean readOnly = model.getRepository2().getKeepLocksOnCommit();
    panel.setSelected(readOnly);
  }

  @Override
  public void clear() {
    // do nothing here
  }
}
