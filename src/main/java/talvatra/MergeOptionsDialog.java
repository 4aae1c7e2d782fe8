/*
 * A dialog that asks for a path and two options, recursive and preview-only, before a merge.
 * createContent builds the controls. addButtons offers a confirm button with result 8, an
 * alternative with result 4, and cancel. disposeShell copies the chosen values into fields, which
 * the getters return after the dialog closes. Every control and button is registered with the
 * inherited dialogState.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class MergeOptionsDialog extends MessageDialog {
   private final MessageEditorFactory panelFactory;
   private TextInput pathChooser;
   private CheckBoxField recursiveCheck;
   private CheckBoxField previewCheck;
   private String selectedPath;
   private boolean recursive;
   private boolean previewOnly;

   public MergeOptionsDialog(final String title, final MessageEditorFactory create, final DialogDisplayer disp) {
      // The null checks below run only after the superclass constructor has already received the
      // title and displayer.
      super(268437616, MergeOptionsTexts.getMessage(), title, disp);
      if(title == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if(create == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else if(disp == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else {
         this.panelFactory = create;
         // Replaces the title with the fixed subtitle from MergeOptionsTexts.
         this.setTitle(MergeOptionsTexts.getSubtitle());
      }
   }

   @Override
   protected Control createContent(final Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         Composite panel = WidgetFactory.createCompositeWithOutline(parent);
         this.pathChooser = this.panelFactory.create(MergeOptionsTexts.getPathLabel(), this.getDisplayer(), panel);
         this.recursiveCheck = new CheckBoxField(MergeOptionsTexts.getRecursiveLabel(), panel);
         this.previewCheck = new CheckBoxField(MergeOptionsTexts.getPreviewLabel(), panel);
         // Preview is preselected, so a user who just confirms gets previewOnly true.
         this.previewCheck.setSelected(true);
         this.pathChooser.setValue(this.dialogState);
         this.recursiveCheck.setValue(this.dialogState);
         this.previewCheck.setValue(this.dialogState);
         FormBuilder builder = FormBuilder.of(panel);
         builder.newRow();
         builder.gap();
         builder.fill();
         builder.separator();
         builder.fill();
         builder.gap();
         builder.fill();
         builder.gap();
         // The four controls go to first coordinates 0, 2, 4 and 6 of the form, all at 0 in the
         // second; only the chooser's label uses the extended placement flags.
         builder.place(this.pathChooser.getControl(), 0, 0, true, true, true, false);
         builder.place(this.pathChooser.getEditorControl(), 2, 0);
         builder.place(this.recursiveCheck, 4, 0);
         builder.place(this.previewCheck, 6, 0);
         if(panel == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
         } else {
            return panel;
         }
      }
   }

   @Override
   protected void addButtons(final ButtonBar buttons) {
      if(buttons == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // Both affirmation buttons close with their own result code, 8 or 4, which disposeShell
         // inspects; the confirm button is made the default.
         Button confirmButton = buttons.addAction(new DialogOptionAction(this, MergeOptionsTexts.getConfirmButtonLabel(), 8), ButtonRole.AFFIRMATION);
         this.dialogState.addButton(confirmButton);
         Button alternativeButton = buttons.addAction(new DialogOptionAction(this, MergeOptionsTexts.getAlternativeButtonLabel(), 4), ButtonRole.AFFIRMATION);
         this.dialogState.addButton(alternativeButton);
         Button cancelButton = buttons.addAction(this.getCancelAction(), ButtonRole.CANCEL);
         this.dialogState.addButton(cancelButton);
         this.setDefaultButton(confirmButton);
      }
   }

   @Override
   protected void disposeShell(final int result) {
      // Requires createContent to have run, because pathChooser is created there; the path is read
      // for every result, including cancel.
      this.selectedPath = this.pathChooser.getValue();
      // the check box options are only taken over for the confirm button's result
      if(result == 8) {
         this.recursive = this.recursiveCheck.isSelected();
         this.previewOnly = this.previewCheck.isSelected();
      }

      super.disposeShell(result);
   }

   public String getSelectedPath() {
      return this.selectedPath;
   }

   public boolean isRecursive() {
      return this.recursive;
   }

   public boolean isPreviewOnly() {
      return this.previewOnly;
   }
}
