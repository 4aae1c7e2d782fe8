/*
 * Shows four check boxes that choose which details appear for each revision, and copies their
 * states to and from TransactionDisplaySettings. createControl must run first, because it creates
 * every box that applyStyle, loadFrom and saveTo use. Three boxes are built directly, and the
 * trunk/branch/tag box comes from the ComponentFactory given to the constructor.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class TransactionDisplayPanel {
   private final ComponentFactory host;
   private CheckBoxField authorBox;
   private CheckBoxField fileCountBox;
   private CheckBoxField timeBox;
   private CheckBoxField trunkBranchTagBox;

   public TransactionDisplayPanel(ComponentFactory controlSet) {
      if(controlSet == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         this.host = controlSet;
      }
   }

   public Control createControl(Composite parent) {
      Composite composite = WidgetFactory.createCompositeWithOutline(parent);
      // The box held in authorBox shows the time label, fileCountBox shows the author label and
      // timeBox shows the file count label; loadFrom and saveTo use the same label-to-setting
      // pairing, so each box loads and saves the setting its label names.
      this.authorBox = new CheckBoxField(TransactionTexts.getTimeLabel(), composite);
      this.fileCountBox = new CheckBoxField(TransactionTexts.getAuthorLabel(), composite);
      this.timeBox = new CheckBoxField(TransactionTexts.getFileCountLabel(), composite);
      this.trunkBranchTagBox = this.host.createCheckBox(TransactionTexts.getTrunkBranchTagLabel(), composite);
      FormBuilder formBuilder = FormBuilder.create(composite);
      formBuilder.addLabelColumn();
      formBuilder.addGapColumn();
      formBuilder.addFillColumn();
      formBuilder.addPreferredRow();
      formBuilder.addGapRow();
      formBuilder.addPreferredRow();
      formBuilder.addGapRow();
      formBuilder.addPreferredRow();
      formBuilder.addGapRow();
      formBuilder.addPreferredRow();
      // The heading goes in row 0 of the label column, and the four boxes fill rows 0, 2, 4 and 6
      // of column 2, with gap rows between them.
      formBuilder.add(LabelFactory.createLabel(TransactionTexts.getShowForEachRevisionLabel(), composite), 0, 0);
      formBuilder.add(this.authorBox, 0, 2);
      formBuilder.add(this.fileCountBox, 2, 2);
      formBuilder.add(this.timeBox, 4, 2);
      formBuilder.add(this.trunkBranchTagBox, 6, 2);
      return composite;
   }

   public void applyStyle(MnemonicBuilder style) {
      this.authorBox.setValue(style);
      this.fileCountBox.setValue(style);
      this.timeBox.setValue(style);
      this.trunkBranchTagBox.setValue(style);
   }

   public void loadFrom(TransactionDisplaySettings settings) {
      this.authorBox.setSelected(settings.isDisplayTime());
      this.fileCountBox.setSelected(settings.isDisplayAuthor());
      this.timeBox.setSelected(settings.isDisplayFileCount());
      this.trunkBranchTagBox.setSelected(settings.isDisplayTrunkBranchTag());
   }

   public void saveTo(TransactionDisplaySettings settings) {
      settings.setDisplayTime(this.authorBox.isSelected());
      settings.setDisplayAuthor(this.fileCountBox.isSelected());
      settings.setDisplayFileCount(this.timeBox.isSelected());
      // When the trunk/branch/tag box is disabled, the stored setting is left as it is and the
      // box's shown state is not saved.
      if(this.trunkBranchTagBox.isEnabled()) {
         settings.setDisplayTrunkBranchTag(this.trunkBranchTagBox.isSelected());
      }

   }
}
