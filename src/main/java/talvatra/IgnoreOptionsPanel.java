/*
 * Edits the binary-file setting of ProjectSettings with two radio buttons that share one
 * ButtonStyler, below a wrapping description. The first radio means the MIME types come from the
 * config file. The second means a newline-separated pattern list is used, and the list editor
 * follows that second radio. The useBinaryPatterns flag records which radio is chosen.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.HintLabel;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;

final class IgnoreOptionsPanel implements PageContent {
  private ButtonBinding includeField;
  private ButtonBinding excludeField;
  private CharInputDialog listEditor;

  public IgnoreOptionsPanel() {
  }

  @Override
  public String getTitle() {
    return ProjectSettingsTexts.getBinaryFilesTitle();
  }

  @Override
  public Control createControl(@NotNull Composite composite) {
    Composite composite1 = WidgetFactory.createCompositeWithOutline(composite);
    ButtonStyler styler = new ButtonStyler();
    this.includeField = new ButtonBinding(ProjectSettingsTexts.getMimeTypeConfigLabel(), styler, composite1);
    this.excludeField = new ButtonBinding(ProjectSettingsTexts.getMimePatternsHint(), styler, composite1);
    listEditor = new CharInputDialog('\n', composite1);
    EnablementController.forItem(excludeField, new EnablementRule[]{EnablementController.editorRule(listEditor)});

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

    // The hint wraps at 400 times the composite's DPI factor, so a factor of 2 gives a width of
    // 800 and the text keeps its proportions on dense screens.
    layout.place(HintLabel.create(
            ProjectSettingsTexts.getBinaryFilesDescription(),
            SwtThreads.getHandler().getDefaultFont(),
            400 * SwtUtils.getDpiFactorOf(composite1),
            composite1
    ), 0, 0, 1, 2);

    layout.place(includeField, 2, 0, 1, 2);
    layout.place(excludeField, 4, 0, 1, 2);
    layout.place(listEditor.getEditorControl(), 6, 1);
    return composite1;
  }

  @Override
  public void prepare(@NotNull MnemonicBuilder c) {
    this.includeField.setValue(c);
    this.excludeField.setValue(c);
  }

  public void loadSettings(ProjectSettings settings) {
    // A true flag selects the pattern radio and false selects the config-file radio. The pattern
    // list is loaded in both cases.
    if (settings.getUseBinaryPatterns()) {
      this.excludeField.select();
    } else {
      this.includeField.select();
    }

    this.listEditor.setCharValue(settings.getBinaryPattern2());
  }

  public void saveSettings(ProjectSettings settings) {
    boolean excludeSelected = this.excludeField.isSelected();
    settings.setUseBinaryPatterns(excludeSelected);
    // With the config-file radio chosen, only the flag is saved. The earlier pattern list is kept
    // so it can be used again later.
    if (excludeSelected) {
      settings.setBinaryPattern2(listEditor.getCharValue());
    }
  }
}
