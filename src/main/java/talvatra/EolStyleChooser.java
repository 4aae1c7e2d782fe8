package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Control to pick the EOL style.
 */
public final class EolStyleChooser {

  /**
   * Set only by createControl. Every other method fails if it is called before that.
   */
  private ChoiceGroup combo;

  /**
   *
   * @return resulting selection
   */
  public EolStyle getSelected() {
    return (EolStyle) combo.getValue();
  }

  /**
   * Sets the currently selected EOL style.
   *
   * @param selectedStyle EOL style to select
   */
  public void setSelected(EolStyle selectedStyle) {
    combo.setValue(selectedStyle);
  }

  public void setEnabled(boolean b) {
    combo.setEnabled(b);
  }

  /**
   * Creates chooser control.
   *
   * @param str      string of label
   * @param composite the parent composite
   * @return control consisting of eol chooser label and combo box
   */
  public Control createControl(String str, Composite composite) {
    // The combo offers the same five styles as the dialog, in the same order.
    final Composite control = WidgetFactory.createCompositeWithOutline(composite);
    combo = ChoiceGroup.createWithLayout(str, new ControlGroupList(), control);

    combo.addOption(EolStyleStrings.getPlatformNativeLabel(), EolStyle.NATIVE);
    combo.addOption(EolStyleStrings.getLfLabel(), EolStyle.LF);
    combo.addOption(EolStyleStrings.getCrLabel(), EolStyle.CR);
    combo.addOption(EolStyleStrings.getCrLfLabel(), EolStyle.CRLF);
    combo.addOption(EolStyleStrings.getAsIsLabel(), EolStyle.AS_IS);

    // Needed after the options are added so the combo lays out the full list.
    combo.refreshLayout();

    return control;
  }

  public void addListener(EditorValueListener listener) {
    this.combo.addListener(listener);
  }

  public void addSelectionListener(MnemonicBuilder buttonListener) {
    this.combo.attachTo(buttonListener);
  }
}
