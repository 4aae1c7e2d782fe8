/*
 * Pairs an editor control with an optional label and keeps the two in step: visibility and enabled
 * state go to the editor control and, when present, to the label. The label also serves as the
 * field's layout control and as its mnemonic target. Without a label text, the editor control
 * takes the layout role alone. Renaming goes through setLabelText, which works only on a field
 * that was given a label at construction.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Base for fields with an optional leading label; the label exists only when a label text was
 * given at construction.
 */
public abstract class LabeledEditor extends Editor {
   protected final Label label;
   private String labelText;

   protected LabeledEditor(String labelText, Composite parent) {
      // SWT widgets may only be created on the SWT thread, so this check runs before the label is
      // made.
      SwtThreads.checkSwtThread();
      this.labelText = labelText;
      // A null label text leaves the label null, so later label calls either skip it or fail.
      this.label = labelText != null?LabelFactory.createLabel(labelText, this, parent):null;
   }

   @Override
   public final Control getControl() {
      // A field built without a label text is laid out by its editor control.
      if(this.label == null) {
         return this.getEditorControl();
      } else {
         return this.label;
      }
   }

   @Override
   public void setVisibleAll(boolean visible) {
      if(this.label != null) {
         this.label.setVisible(visible);
      }

      this.getEditorControl().setVisible(visible);
   }

   @Override
   protected void onEnabledChanged() {
      // The state is read once, so the editor control and the label get the same value.
      boolean enabled = this.isEnabled();
      this.getEditorControl().setEnabled(enabled);
      if(this.label != null) {
         this.label.setEnabled(enabled);
      }

   }

   /**
    * Filling a mnemonic builder means registering the label with it, the same as
    * addMnemonicControls.
    */
   @Override
   public void setValue(MnemonicBuilder builder) {
      addMnemonicControls(builder);
   }

   public void addMnemonicControls(MnemonicBuilder builder) {
      if(builder == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // This adds the label as given, even when it is null.
         builder.addLabel(this.label);
      }
   }

   /**
    * The label text, as getLabelText.
    */
   public String getLabel() {
      return getLabelText();
   }

   public final String getLabelText() {
      return this.labelText;
   }

   public final void setLabelText(String labelText) {
      if(labelText == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // Renaming is only valid on fields created with a label; the text is stored only after
         // the widget was updated.
         Log2.requireNonNull(this.label);
         this.label.setText(LabelFactory.withColon(labelText));
         this.labelText = labelText;
      }
   }
}
