/*
 * Text field editor that can report a fallback placeholder when the field holds only spaces. The
 * constructor sets space, tab and line breaks as trim characters, creates the SWT Text, links it
 * to this editor and installs the defaults. The raw value is read directly from the widget.
 */
package talvatra;

import com.miratra.app.gui.SwtUtils;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public final class PlaceholderTextField extends TextFieldBase {
   private final Text textWidget;
   private String placeholder;

   public PlaceholderTextField(String labelText, Composite parent) {
      super(labelText, parent);
      if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }

      this.setTrimChars(" \t\r\n");
      this.textWidget = new Text(parent, 4196352);
      setEditor(this, this.textWidget);
      TextWidgets.installDefaults((Control)this.textWidget);
      this.requireTextWidget();
   }

   @Override
   public Control getEditorControl() {
      if(this.textWidget == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return this.textWidget;
      }
   }

   @Override
   public Text getTextWidget() {
      if(this.textWidget == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return this.textWidget;
      }
   }

   @Override
   protected String getRawValue() {
      return this.textWidget.getText();
   }

   /**
    * Returns the placeholder while isBlank holds; otherwise returns the value, or an empty string,
    * from the base class.
    */
   public String getTrimmedValue() {
      return this.isBlank()?this.placeholder:this.getValueOrEmpty();
   }

   /**
    * Stores the placeholder, then calls clearPlaceholder, which writes a run of spaces into the
    * field.
    */
   public void setPlaceholder(String placeholder) {
      this.placeholder = placeholder;
      this.clearPlaceholder();
   }

   /**
    * Blank only when getValue is null and the widget text consists of spaces alone.
    */
   public boolean isBlank() {
      return this.getValue() != null?false:StringUtils.consistsOf(this.textWidget.getText(), ' ');
   }

   public void setWidth(int chars) {
      SwtUtils.setTextWidthInChars(chars, this.textWidget);
   }

   public void clearPlaceholder() {
      this.setValue("         ");
   }
}
