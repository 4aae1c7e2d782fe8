/*
 * Advanced options for a patch: an ignore-ancestry check box, a diff options panel backed by
 * PatchSettingsProvider, and a depth panel. createControl must run before the getters,
 * loadSettings or reset, because it creates the check box and the depth panel. reset restores the
 * defaults, and release writes the diff options back to settings.
 */
package talvatra;

import org.apache.subversion.javahl.types.DiffOptions;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.WidgetFactory;

public final class PatchOptionsPanel {
  private final DiffOptionsPanel optionsModel;
  private final CheckableProvider context;
  /**
   * This is the ignore-ancestry check box, and isOptionsValid returns its state.
   */
  private CheckBoxField optionsPanel;
  /**
   * Depth chooser. getDepth reads it, and reset sets it back to infinity.
   */
  private DepthPanel locationPanel;

  public PatchOptionsPanel(CheckableProvider context, PatchSettingsProvider settings) {
    this.context = context;
    optionsModel = new DiffOptionsPanel(settings);
  }

  public boolean isOptionsValid() {
    return optionsPanel.isSelected();
  }

  public Depth3 getDepth() {
    return locationPanel.getDepth();
  }

  public DiffOptions getDiffOptions() {
    return optionsModel.getDiffOptions();
  }

  public Control createControl(final Composite composite) {
    final Composite panel = WidgetFactory.createCompositeWithOutline(composite);
    ControlGroupList group = new ControlGroupList();
    optionsPanel = new CheckBoxField(DiffLabels.getIgnoreAncestryText(), panel);
    locationPanel = new DepthPanel(context);

    FormBuilder layout = FormBuilder.of(panel);
    layout.newRow();
    layout.nextColumn();
    layout.skipRow();
    layout.nextColumn();
    layout.skipRow();
    layout.nextColumn();

    layout.add(optionsPanel, 0, 0);
    layout.add(optionsModel.createControl(group, panel), 2, 0);
    layout.add(locationPanel.createControl(group, panel), 4, 0);

    return panel;
  }

  public void loadSettings(MnemonicBuilder mnemonics) {
    optionsPanel.setValue(mnemonics);
    optionsModel.setValue(mnemonics);
    locationPanel.applyStyle(mnemonics);
  }

  /**
   * Unchecks ignore ancestry, reloads the saved diff options and sets the depth to infinity.
   */
  public void reset() {
    optionsPanel.setSelected(false);
    optionsModel.loadSettings();
    locationPanel.setDepth(Depth3.INFINITY);
  }

  /**
   * CreatePatchDialog2.performOk calls getDiffOptions first and this afterwards, so the options
   * just chosen are the ones saved.
   */
  public void release() {
    optionsModel.saveSettings();
  }
}
