/*
 * Edits the global-ignore mode of ProjectSettings with three radio buttons, one for each of
 * IgnoreMode OFF, GLOBAL_IGNORES and CUSTOM, plus an editor for newline-separated patterns.
 * createControl must run first, because it creates the widgets that prepare, loadSettings and
 * saveSettings use. loadSettings selects the radio that matches the stored mode and fills the
 * editor. saveSettings turns the selected radio back into a mode.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.WidgetFactory;

final class EolStylePanel implements PageContent {
  private ButtonBinding globalIgnoreRadio;
  private ButtonBinding nativeRadio;
  private ButtonBinding customRadio;
  /**
   * Holds the pattern text as lines split on '\n', the same separator ProjectSettings uses when it
   * joins the stored patterns.
   */
  private CharInputDialog customEditor;

  public EolStylePanel() {
  }

  @Override
  public String getTitle() {
    return ProjectSettingsTexts.getGlobalIgnoresTitle();
  }

  @Override
  public Control createControl(@NotNull Composite composite) {
    Composite composite1 = WidgetFactory.createCompositeWithOutline(composite);
    ButtonStyler styler = new ButtonStyler();
    this.globalIgnoreRadio = new ButtonBinding(ProjectSettingsTexts.getDeactivatedLabel(), styler, composite1);
    this.nativeRadio = new ButtonBinding(ProjectSettingsTexts.getUseConfigFileLabel(), styler, composite1);
    this.customRadio = new ButtonBinding(ProjectSettingsTexts.getIgnorePatternsHint(), styler, composite1);
    this.customEditor = new CharInputDialog('\n', composite1);
    // Registers the editor with an enablement rule driven by the third radio button, so the editor
    // follows that button's state.
    EnablementController.forItem(this.customRadio, new EnablementRule[]{EnablementController.editorRule(this.customEditor)});

    FormBuilder layout = FormBuilder.create(composite1);
    layout.header();
    layout.startRow();
    layout.endRow();
    layout.spacing();
    layout.endRow();
    layout.spacing();
    layout.endRow();
    layout.spacing();
    layout.footer();
    // The controls sit on rows 0, 2, 4 and 6, and the odd rows are the spacing rows added above.
    // The editor starts in column 1, one column in from the radios.
    layout.place(this.globalIgnoreRadio, 0, 0, 1, 2);
    layout.place(this.nativeRadio, 2, 0, 1, 2);
    layout.place(this.customRadio, 4, 0, 1, 2);
    layout.place(this.customEditor.getEditorControl(), 6, 1);
    return composite1;
  }

  @Override
  public void prepare(@NotNull MnemonicBuilder c) {
    this.globalIgnoreRadio.setValue(c);
    this.nativeRadio.setValue(c);
    this.customRadio.setValue(c);
  }

  public void loadSettings(ProjectSettings settings) {
    IgnoreMode mode = settings.getGlobalIgnoreOption();
    // getGlobalIgnoreOption never returns null, so one of these branches runs. Any mode other than
    // the three handled here throws BugException.
    if (mode == IgnoreMode.OFF) {
      this.globalIgnoreRadio.select();
    } else if (mode == IgnoreMode.GLOBAL_IGNORES) {
      this.nativeRadio.select();
    } else {
      if (mode != IgnoreMode.CUSTOM) {
        throw new BugException();
      }

      this.customRadio.select();
    }

    // The editor is filled in every mode, so the stored patterns stay visible even while another
    // radio is chosen.
    this.customEditor.setCharValue(settings.getGlobalIgnorePatterns());
  }

  public void saveSettings(ProjectSettings settings) {
    if (this.globalIgnoreRadio.isSelected()) {
      settings.setGlobalIgnoreOption(IgnoreMode.OFF);
    } else if (this.nativeRadio.isSelected()) {
      settings.setGlobalIgnoreOption(IgnoreMode.GLOBAL_IGNORES);
    } else {
      settings.setGlobalIgnoreOption(IgnoreMode.CUSTOM);
      settings.setGlobalIgnorePatterns(this.customEditor.getCharValue());
    }
  }
}
