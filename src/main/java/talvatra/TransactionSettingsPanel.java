/*
 * Dialog that edits TransactionDisplaySettings through a TransactionDisplayPanel: createContent
 * builds the panel and loads the current values into it, and performOk writes them back before the
 * base OK handling. Nothing is written outside performOk, so cancelling leaves the settings object
 * unchanged.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class TransactionSettingsPanel extends StandardDialog {

  // State
  private final TransactionDisplayPanel panel;
  private final TransactionDisplaySettings displaySettings;


  public TransactionSettingsPanel(final TransactionDisplaySettings displaySettings, final ComponentFactory settings, final DialogDisplayer context) {
    // The call to super must come first, so the argument checks follow it.
    super(268437600, context);
    if (displaySettings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); // NOI18N
    }
    if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1")); // NOI18N
    }
    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2")); // NOI18N
    }

    this.displaySettings = displaySettings;

    // The panel gets no widgets until createContent runs.
    this.panel = new TransactionDisplayPanel(settings);

    setTitle("Transaction Display Settings");
  }

  @Override
  protected Control createContent(final Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); // NOI18N
    }

    final Control control = panel.createControl(parent);
    // Loading comes after createControl so the widgets exist to receive the values.
    panel.loadFrom(displaySettings);
    panel.applyStyle(this.dialogState);

    if (control == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null")); // NOI18N
    }
    return control;
  }

  @Override
  protected void performOk() {
    // Writes the panel values back before the base class performs OK.
    panel.saveTo(displaySettings);
    super.performOk();
  }
}
