/*
 * A single-line text field with an optional leading label, built on LabeledEditor. The four
 * factories differ in two ways: the sized ones fix the preferred width with
 * setPlaceholderWidth(1), and the WithText ones fill in the text afterwards, so the width is
 * measured before any content is set. The constructor creates the Text widget and registers it
 * with the Editor base through setEditor. Every other method works on that one widget.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import com.miratra.app.gui.WidgetSizes;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class LabeledTextField extends LabeledEditor {
   private final Text textWidget;

   /**
    * The label text may be null, which gives a field without a label.
    */
   public static LabeledTextField create(String labelText, Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         return new LabeledTextField(labelText, parent);
      }
   }

   /**
    * Same as create, then shows the text; a null text is shown as an empty field.
    */
   public static LabeledTextField createWithText(String labelText, String text, Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         LabeledTextField field = create(labelText, parent);
         field.setText(text);
         return field;
      }
   }

   /**
    * Fixes the preferred width before any text is set, as setPlaceholderWidth(1) does.
    */
   public static LabeledTextField createSized(String labelText, Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         LabeledTextField field = new LabeledTextField(labelText, parent);
         field.setPlaceholderWidth(1);
         return field;
      }
   }

   public static LabeledTextField createSizedWithText(String labelText, String text, Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         LabeledTextField field = createSized(labelText, parent);
         field.setText(text);
         return field;
      }
   }

   protected LabeledTextField(String labelText, Composite parent) {
      super(labelText, parent);
      if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }

      // The style value is passed through as given.
      this.textWidget = WidgetFactory.createTextWithFlags(parent, 2056);
      // Registers the widget as this editor's control with the Editor base.
      setEditor(this, this.textWidget);
      // On Mac the text widget takes the parent's background.
      if(SystemInfo.isMac()) {
         this.textWidget.setBackground(parent.getBackground());
      }

   }

   /**
    * Only the widget's editability changes; enabled state and visibility are left as they are.
    */
   public void setEditable(boolean editable) {
      getTextWidget().setEditable(editable);
   }

   public final Text getTextWidget() {
      if(this.textWidget == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return this.textWidget;
      }
   }

   @Override
   public boolean isModified() {
      // Always reports modified, whatever the content.
      return true;
   }

   public void setText(String text) {
      if(text == null) {
         // Null is shown as an empty field.
         text = "";
      }

      TextWidgets.setText(text, this.textWidget);
   }

   /**
    * Fixes the preferred width to that of chars copies of 'M', a wide glyph, then restores the
    * text; for example, 1 gives the width of a single "M".
    */
   public void setPlaceholderWidth(int chars) {
      // The current text is kept and put back afterwards, so measuring with the 'M' string leaves
      // the content unchanged.
      String previousText = this.textWidget.getText();
      this.textWidget.setText(StringUtils.appendRepeated(new StringBuffer(), chars, 'M').toString());
      WidgetSizes.fixPreferredSize(this.textWidget);
      this.textWidget.setText(previousText);
   }

   @Override
   public Control getEditorControl() {
      // Returns the same widget as getTextWidget, which was created in the constructor.
      Text text = this.getTextWidget();
      if(text == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return text;
      }
   }
}
