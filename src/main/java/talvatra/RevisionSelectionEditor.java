/*
 * Lets the user pick a repository location and revision. createControl must run first, because it
 * builds the path field that every other method delegates to. That field is a single-line field
 * tied to the repository root when repoInfo is given, and a composite location model otherwise.
 */
package talvatra;

import java.util.List;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class RevisionSelectionEditor extends AbstractSourcePanel {
  private final Repositories context;
  private final String label;
  private final DialogDisplayer settings;
  private final SvnFieldContext model;
  private final boolean enabled;
  /**
   * Assigned only in createControl, so it is null before the control is built.
   */
  AbstractRepositoryPathField editor;

  public RevisionSelectionEditor(String label, DialogDisplayer displayer, SvnFieldContext model, boolean enabled) {
    this.label = label;
    this.settings = displayer;
    this.model = model;
    this.enabled = enabled;
    // The settings are read once, from the model's configuration, and are later used only to
    // filter the composite model.
    SettingsProvider session = model.getConfig();
    this.context = session.getSettings();
  }

  @Override
  public void runTask(EditorRunner runner, ResultHandler handler) {
    // With a handler, changes reach it through EditorChangeCallback; without one, this panel
    // receives them itself through edit.
    this.editor.registerWithOwner(runner, (handler != null ? new EditorChangeCallback(this, handler) : this));
  }

  @Override
  public void edit(@NotNull Editor editor) throws AppException {
    this.editor.validateEditor(editor, false);
  }

  @NotNull
  @Override
  public RepositoryTarget getModel() throws ProxyConfigException {
    // A null result becomes an IllegalStateException, so callers never see null; resolving the
    // path can also fail with ProxyConfigException.
    RepositoryTarget target = this.editor.resolvePathOrFail(false);
    if (target == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return target;
    }
  }

  @Override
  public void applyFilter(MnemonicBuilder mnemonics) {
    // Mnemonics are attached only when the panel has a label.
    if (this.label != null) {
      this.editor.attachTo(mnemonics);
    }

  }

  @Override
  public Control createControl(ControlGroupList firstGroups, ControlGroupList allGroups, Composite parent, RepoInfo repoInfo) {
    Composite panel = WidgetFactory.createCompositeWithOutline(parent);
    Control control;
    // With repository info, the single-line field gets its root URL from repoInfo through
    // SelectionSourceAdapter. Without it, a composite model is built and filtered by the
    // constructor's settings.
    if (repoInfo != null) {
      this.editor = LocationModel.create(LimitedTextField.createSingleLine(this.label, panel), this.model, new SelectionSourceAdapter(this, repoInfo), this.settings, this.enabled);
      control = this.editor.createControl(panel);
    } else {
      CompositeLocationModel compositeModel = new CompositeLocationModel(this.label, panel, this.model, this.settings, this.enabled, false);
      control = compositeModel.createControl(panel);
      compositeModel.setFilter(this.context);
      this.editor = (AbstractRepositoryPathField) compositeModel;
    }

    this.editor.addListener(new RevisionSelectionChangeForwarder(this));
    FormBuilder builder = FormBuilder.of(panel);
    builder.addGroup(0, firstGroups);
    builder.newRow();
    builder.newColumn();
    builder.newRow();
    builder.addSpacing();
    builder.finish();
    LabeledEditor labeled = this.editor.getEditor();
    // A labelled editor is added as a whole, while an unlabelled one contributes only its editor
    // control, at a different position.
    if (labeled.getLabelText() != null) {
      builder.add(labeled, 0, 0);
    } else {
      builder.add(labeled.getEditorControl(), 0, 2);
    }

    builder.add(control, 0, 4);
    return panel;
  }

  @Override
  public void setSelectedPath(RepoUrl path, boolean readOnly) {
    this.editor.setLocation(path);
    // The editable and read-only flags are always set as opposites of each other.
    this.editor.setFlags(!readOnly, readOnly);
    // Passes a null revision, so setModel leaves the current peg revision unchanged.
    this.setModel(RepositoryTarget.create(path, (Long) null));
  }

  @Override
  public void setModel(RepositoryTarget loc) {
    // A null target clears the location. Otherwise a target revision, such as 42, becomes the
    // update target RevisionSpec.of(42) before the URL is set.
    if (loc != null) {
      RepoUrl url = Log2.requireNonNull(loc.getUrl());
      Long revision = loc.getRevision();
      if (revision != null) {
        this.setUpdateTarget(RevisionSpec.of(revision));
      }

      this.editor.setLocation(url);
    } else {
      this.editor.setLocation((RepoUrl) null);
    }

  }

  @Override
  public Long getRevision() {
    return this.editor.getRevision();
  }

  @Override
  public void setRevision(Long val) {
    this.editor.setRevision(val);
  }

  @Override
  public RevisionSpec getUpdateTarget() {
    return this.editor.getPegRevisionValue();
  }

  @Override
  public void setUpdateTarget(RevisionSpec val) {
    this.editor.setPegRevision(val);
  }

  @Override
  public void setItems(List items) {
  }

  @Override
  public boolean isReady() {
    return true;
  }
}
