/*
 * Lets the user pick the project's default EOL style through an EolStyleChooser, with a wrapping
 * description above it. loadSettings sets the chooser from ProjectSettings.getEolStyle, which
 * falls back to NATIVE. saveSettings writes the chooser's selection back.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.HintLabel;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;

final class WatchedUrlsPanel implements PageContent, EditorValueListener {
  /**
   * Created together with the panel, so it exists before createControl, although its control is
   * only built inside createControl.
   */
  private final EolStyleChooser watchedUrlsEditor = new EolStyleChooser();

  public WatchedUrlsPanel() {
  }

  @Override
  public Control createControl(@NotNull Composite parent) {
    Composite composite = WidgetFactory.createCompositeWithOutline(parent);
    Control control = this.watchedUrlsEditor.createControl(ProjectSettingsTexts.getDefaultEolStyleLabel(), composite);
    // The panel is added as a listener, but editorChanged has an empty body, so a new choice takes
    // effect only through saveSettings.
    this.watchedUrlsEditor.addListener(this);
    FormBuilder layout = FormBuilder.create(composite);
    layout.startRow();
    layout.endRow();
    layout.spacing();
    layout.endRow();
    layout.indent();
    layout.endRow();
    // Uses the same DPI-scaled wrap width of 400 as the hints on the other panels.
    layout.place(HintLabel.create(
            ProjectSettingsTexts.getEolStyleDescription(),
            SwtThreads.getHandler().getDefaultFont(),
            400 * SwtUtils.getDpiFactorOf(composite),
            composite
    ), 0, 0);
    layout.place(control, 2, 0);
    return composite;
  }

  @Override
  public void prepare(@NotNull MnemonicBuilder c) {
    // Passes the MnemonicBuilder to the chooser through addSelectionListener rather than through a
    // setValue call.
    this.watchedUrlsEditor.addSelectionListener(c);
  }

  @Override
  public String getTitle() {
    return ProjectSettingsTexts.getEolStyleLabel();
  }

  @Override
  public void editorChanged(@NotNull Editor f) {
  }

  public void loadSettings(ProjectSettings settings) {
    this.watchedUrlsEditor.setSelected(settings.getEolStyle());
  }

  public void saveSettings(ProjectSettings settings) {
    settings.setEolStyle(this.watchedUrlsEditor.getSelected());
  }
}
