/*
 * Edits a RefreshPolicy's period in days and its revision upper limit through two text fields,
 * each wrapped by a SpinnerField binding. createControl builds both rows and must run before any
 * other method, because the fields and bindings stay null until then. setValues and
 * resetToDefaults push values into the bindings, readValues and readRawValues copy them back into
 * a policy, and edit checks whichever field the EditorRunner reports once bindTo has registered
 * this handler.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public final class DisplayRangeEditor implements EditorHandler {
   private SpinnerField dayCountBinding;
   private SpinnerField revisionLimitBinding;
   private LimitedTextField dayCountField;
   private LimitedTextField revisionLimitField;

   @Override
   public void edit(Editor editor) throws AppException {
      if(editor == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if(editor == this.dayCountField) {
         // Only the two fields registered in bindTo are checked; any other editor passes through
         // with no check.
         this.dayCountBinding.parseRequired("Please enter a valid day count.");
      } else if(editor == this.revisionLimitField) {
         this.revisionLimitBinding.parseRequired("Please enter a valid revision limit.");
      }
   }

   public void resetToDefaults() {
      // A fresh RefreshPolicy supplies the default day count and limit, so the defaults are kept
      // in that class alone.
      RefreshPolicy policy = new RefreshPolicy();
      this.dayCountBinding.setValue(policy.getPeriodDays());
      this.revisionLimitBinding.setValue(policy.getRevisionUpperLimit());
   }

   public void setValues(RefreshPolicy displayRange) {
      this.dayCountBinding.setValue(displayRange.getPeriodDays());
      this.revisionLimitBinding.setValue(displayRange.getRevisionUpperLimit());
   }

   /**
    * Declares ProxyConfigException, which can only come from the bindings' getValue; readRawValues
    * copies getValueOrZero instead and declares no exception.
    */
   public void readValues(RefreshPolicy displayRange) throws ProxyConfigException {
      displayRange.setPeriodDays(this.dayCountBinding.getValue());
      displayRange.setRevisionUpperLimit(this.revisionLimitBinding.getValue());
   }

   public void readRawValues(RefreshPolicy displayRange) {
      displayRange.setPeriodDays(this.dayCountBinding.getValueOrZero());
      displayRange.setRevisionUpperLimit(this.revisionLimitBinding.getValueOrZero());
   }

   public Control createControl(Composite parent) {
      Composite composite = WidgetFactory.createCompositeWithOutline(parent);
      // The same ControlGroupList goes to both rows for their first grouped column, which ties the
      // field columns of the two rows together.
      ControlGroupList labels = new ControlGroupList();
      Control dayCountRow = this.createDayCountRow(labels, composite);
      Control revisionLimitRow = this.createRevisionLimitRow(labels, composite);
      // Runs only after both rows exist, because it writes into both bindings.
      this.resetToDefaults();
      FormBuilder formBuilder = FormBuilder.create(composite);
      formBuilder.addFillColumn();
      formBuilder.addPreferredRow();
      formBuilder.addGapRow();
      formBuilder.addPreferredRow();
      // The day count row is in row 0 and the revision limit row in row 2, with gap row 1 between
      // them.
      formBuilder.add(dayCountRow, 0, 0);
      formBuilder.add(revisionLimitRow, 2, 0);
      return composite;
   }

   public void applyStyle(MnemonicBuilder style) {
      this.dayCountField.applyStyle(style);
      this.revisionLimitField.applyStyle(style);
   }

   public void bindTo(EditorRunner binding) {
      binding.submit(this.dayCountField, this);
      binding.submit(this.revisionLimitField, this);
   }

   private Control createDayCountRow(ControlGroupList labels, Composite parent) {
      Composite composite = WidgetFactory.createCompositeWithOutline(parent);
      // The field and its binding are stored here, so edit can match this field by identity and
      // setValues can reach its binding.
      this.dayCountField = LimitedTextField.createMultiLine(TransactionTexts.getDisplayRevisionsPrefix(), composite);
      this.dayCountBinding = new SpinnerField(this.dayCountField, 1, 9999);
      Label label = WidgetFactory.createWrappedLabel(TransactionTexts.getDaysUnit(), composite);
      FormBuilder formBuilder = FormBuilder.create(composite);
      formBuilder.addGroupedColumn(0, labels);
      formBuilder.addGapColumn();
      formBuilder.addPreferredColumn();
      formBuilder.addGapColumn();
      formBuilder.addPreferredColumn();
      formBuilder.addPreferredRow();
      formBuilder.add(this.dayCountField, 0, 0);
      // The field takes column 0 and the unit label takes column 4, with columns 1 to 3 used as
      // gap, preferred column and gap; the revision limit row repeats this layout.
      formBuilder.add(label, 0, 4, false, true, false, false);
      return composite;
   }

   private Control createRevisionLimitRow(ControlGroupList labels, Composite parent) {
      Composite composite = WidgetFactory.createCompositeWithOutline(parent);
      this.revisionLimitField = LimitedTextField.createMultiLine(TransactionTexts.getMaxLimitPrefix(), composite);
      this.revisionLimitBinding = new SpinnerField(this.revisionLimitField, 1, 1000);
      Label label = WidgetFactory.createWrappedLabel(TransactionTexts.getRevisionsLabel(), composite);
      FormBuilder formBuilder = FormBuilder.create(composite);
      formBuilder.addGroupedColumn(0, labels);
      formBuilder.addGapColumn();
      formBuilder.addPreferredColumn();
      formBuilder.addGapColumn();
      formBuilder.addPreferredColumn();
      formBuilder.addPreferredRow();
      formBuilder.add(this.revisionLimitField, 0, 0);
      formBuilder.add(label, 0, 4, false, true, false, false);
      return composite;
   }
}
