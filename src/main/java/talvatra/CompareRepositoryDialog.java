/*
 * Collects two repository locations, a depth and one checkbox option, and turns them into a
 * ComparisonSpec when the user confirms. createContent builds a LocationSelectionPanel preset with
 * the left and right items, a checkbox labelled by CompareLabels.getGroupName and a DepthPanel. It
 * restores their state from dialogState and lays them out. getResult returns null until performOk
 * has run, and CompareRepositoryListener reads that result after OK.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CompareRepositoryDialog extends ActionDialog {
   private final LocationSelectionPanel sourcePanel;
   private final DepthPanel revisionSelector;
   private final AbstractEntry leftItem;
   private final AbstractEntry rightItem;
   private final PatchSettingsProvider repositoryInfo;
   /**
    * Assigned only in createContent, yet onSelectionChanged and performOk both use it, so they
    * need createContent to have run first.
    */
   private CheckBoxField actionButton;
   /**
    * Stays null until performOk, so after a cancel it is still null.
    */
   private ComparisonSpec result;

   public CompareRepositoryDialog(AbstractEntry leftItem, AbstractEntry rightItem, @NotNull ActionContext context, PatchSettingsProvider repositoryInfo, CheckableProvider depthProvider, SvnFieldContext fieldContext, ChooserContext chooserContext, DialogDisplayer dialogs) {
      super("Compare repository files or directories", "Select the two repository files or directories and the revision which you want to compare.", context, dialogs);
      this.leftItem = leftItem;
      this.rightItem = rightItem;
      this.repositoryInfo = repositoryInfo;
      this.sourcePanel = new LocationSelectionPanel(fieldContext, chooserContext, dialogs);
      this.revisionSelector = new DepthPanel(depthProvider);
      this.setTitle(CompareLabels.getRepositoryTitle());
      this.getOkAction().setText(CompareLabels.getCompareButtonLabel());
   }

   @Override
   protected void onSelectionChanged(boolean modeLocal) {
      // Switching to local mode clears the checkbox, and every mode change resets the depth to
      // INFINITY, so an earlier depth choice is dropped.
      this.sourcePanel.refreshFields(modeLocal);
      if (modeLocal) {
         this.actionButton.setSelected(false);
      }

      this.revisionSelector.setDepth(Depth3.INFINITY);
   }

   @Override
   @NotNull
   protected Control createContent(@NotNull Composite parent) {
      Composite composite = WidgetFactory.createCompositeWithOutline(parent);
      ControlGroupList groups = new ControlGroupList();
      Control mainSelection = this.sourcePanel.createControl(groups, composite);
      // Presets the panel with the items passed in by the command, before the saved dialog state
      // is loaded below.
      this.sourcePanel.setLocations(this.leftItem, this.rightItem, false, this.repositoryInfo.getPatchSettings());
      this.actionButton = new CheckBoxField(CompareLabels.getGroupName(), composite);
      Control revisionControl = this.revisionSelector.createControl(groups, composite);
      // Validators report to the dialog's handler, and initialize later calls validate on this
      // same panel.
      this.sourcePanel.addValidators(this.getHandler());
      this.sourcePanel.loadSettings(this.dialogState);
      this.actionButton.setValue(this.dialogState);
      this.revisionSelector.applyStyle(this.dialogState);
      FormBuilder builder = FormBuilder.forComposite(composite);
      builder.beginRowGroup(0, groups);
      builder.setMargins();
      builder.setSpacing();
      builder.addSpacer();
      builder.nextRow();
      builder.addSpacer();
      builder.nextColumn();
      builder.addSpacer();
      builder.place(mainSelection, 0, 0, 1, 3);
      builder.place(revisionControl, 2, 0, 1, 3);
      builder.place(this.actionButton, 4, 2);
      return composite;
   }

   @Override
   protected void initialize() throws AppException {
      this.sourcePanel.validate();
   }

   @Override
   protected void performOk() {
      // The spec is built from the checkbox state and the chosen depth before the base class
      // finishes the OK step.
      this.result = this.sourcePanel.buildSpec(this.actionButton.isSelected(), this.revisionSelector.getDepth());
      super.performOk();
   }

   public ComparisonSpec getResult() {
      return this.result;
   }
}
