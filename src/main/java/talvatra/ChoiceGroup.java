/*
 * Radio-button selector that maps each button to a data value and tracks the chosen value.
 * addOption creates a radio inside the outlined group composite, passes it to the layout strategy
 * and records it as a SelectableButton, and the first option added becomes the initial value.
 * Lookups by value go through the Equivalence matcher, while clicked buttons are matched by
 * reference in selectButton. Each option also carries its own enabled flag, which is combined with
 * the editor's enabled state whenever either of them changes.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.Named;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ChoiceGroup extends LabeledEditor {
   /**
    * Receives the enabled state of each button; listeners passed to addListener are registered
    * here.
    */
   private final EnablementManager changeBus = new EnablementManager();
   /**
    * SelectableButton entries in insertion order; every lookup walks this list linearly.
    */
   private final List options = new ArrayList();
   /**
    * Shared by every radio button created here; setValue moves the check mark through its select
    * method.
    */
   private final ButtonStyler selectionListeners = new ButtonStyler();
   private final Composite group;
   private final LayoutStrategy layoutStrategy;
   private final Equivalence matcher;
   /**
    * Data of the chosen option; stays null until the first option is added.
    */
   private Object selectedValue;

   /**
    * Uses identity matching, so setValue and the other lookups must pass the very object that was
    * given to addOption.
    */
   public static ChoiceGroup create(String labelText, Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         return createWithMatcher(labelText, HashingEquivalence.IDENTITY, parent);
      }
   }

   /**
    * Lays the buttons out horizontally; the matcher decides which option a value passed to
    * setValue, getButton or isOptionEnabled refers to.
    */
   public static ChoiceGroup createWithMatcher(String labelText, HashingEquivalence matcher, Composite parent) {
      if(matcher == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         return new ChoiceGroup(labelText, false, matcher, null, parent);
      }
   }

   /**
    * The only factory that lays out vertically, and it hands the control groups to the vertical
    * strategy.
    */
   public static ChoiceGroup createWithLayout(String labelText, ControlGroupList groups, Composite parent) {
      if(groups == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         return new ChoiceGroup(labelText, true, HashingEquivalence.IDENTITY, groups, parent);
      }
   }

   protected ChoiceGroup(String labelText, boolean vertical, Equivalence matcher, ControlGroupList groups, Composite parent) {
      super(labelText, parent);
      if(matcher == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      }

      this.matcher = matcher;
      // This outlined composite is the parent of every radio and is what getEditorControl returns.
      this.group = WidgetFactory.createCompositeWithOutline(parent);
      this.layoutStrategy = vertical?new VerticalLayoutStrategy(this.group, groups):new HorizontalLayoutStrategy(this.group);
   }

   @Override
   public final Control getEditorControl() {
      if(this.group == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return this.group;
      }
   }

   @Override
   protected void onEnabledChanged() {
      boolean enabled = this.isEnabled();
      this.getControl().setEnabled(enabled);
      Iterator iterator = this.options.iterator();

      while(iterator.hasNext()) {
         SelectableButton option = (SelectableButton)iterator.next();
         this.changeBus.setEnabled(option.getButton(), option.isSelected() && enabled);
      }

   }

   @Override
   public void requestFocus() {
      if(this.tryFocus()) {
         return;
      }

      Button selected = this.findSelectedButton();
      SwtUtils.focusFirstFocusable(selected != null?selected:this.getEditorControl());
   }

   @Override
   public void addMnemonicControls(MnemonicBuilder builder) {
      if(builder == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Iterator iterator = this.options.iterator();

         while(iterator.hasNext()) {
            SelectableButton option = (SelectableButton)iterator.next();
            builder.addButton(option.getButton());
         }

      }
   }

   public Object getValue() {
      return this.selectedValue;
   }

   /**
    * Throws IllegalArgumentException for a value that no option matches. The value passed in is
    * stored rather than the option's data, so under a non-identity matcher getValue may return an
    * equal but different object.
    */
   public void setValue(Object value) {
      this.updateSelection(this.findOption(value).getButton(), value);
   }

   public List getValues() {
      ArrayList values = new ArrayList();
      Iterator iterator = this.options.iterator();

      while(iterator.hasNext()) {
         SelectableButton option = (SelectableButton)iterator.next();
         values.add(option.getData());
      }

      return values;
   }

   /**
    * Hands the control from getControl to the layout strategy.
    */
   public void refreshLayout() {
      this.layoutStrategy.addControl(this.getControl());
   }

   /**
    * Adds one option whose button text is the name and whose value is the Named object itself.
    */
   public void setValueFrom(Named named) {
      this.addOption(named.getName(), named);
   }

   /**
    * Reads the option's own flag, not the button's current enabled state, which also depends on
    * the editor.
    */
   public boolean isOptionEnabled(Object value) {
      return this.findOption(value).isSelected();
   }

   /**
    * Stores the flag, then updates the button at once with the same rule as onEnabledChanged.
    */
   public void setOptionEnabled(Object value, boolean enabled) {
      SelectableButton option = this.findOption(value);
      option.setSelected(enabled);
      this.changeBus.setEnabled(option.getButton(), option.isSelected() && this.isEnabled());
   }

   public Control getButton(Object value) {
      return this.findOption(value).getButton();
   }

   /**
    * For the first option, the new radio is asserted to be checked already, and its value becomes
    * the selection without firing a change; later options leave the selection alone. The entry is
    * appended only after that check, so isEmpty means that no earlier option exists.
    */
   public void addOption(String text, Object value) {
      Button button = WidgetFactory.createRadioButton(text, this.selectionListeners, this.group);
      setEditor(this, button);
      this.layoutStrategy.addButton(button);
      this.selectionListeners.addListener(new ChoiceButtonListener(this, button));
      if(this.options.isEmpty()) {
         Log2.assertTrue(button.getSelection());
         this.selectedValue = value;
      }

      this.options.add(new SelectableButton(button, value));
   }

   void addListener(EnablementListener listener) {
      if(listener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.changeBus.addListener(listener);
      }
   }

   private Button findSelectedButton() {
      Iterator iterator = this.options.iterator();

      while(iterator.hasNext()) {
         SelectableButton option = (SelectableButton)iterator.next();
         Button button = option.getButton();
         if(button.getSelection()) {
            return button;
         }
      }

      return null;
   }

   /**
    * Returns the first option whose data the matcher finds equivalent, so with duplicate values
    * the earlier option wins. Throws when nothing matches.
    */
   private SelectableButton findOption(Object value) {
      Iterator iterator = this.options.iterator();

      while(iterator.hasNext()) {
         SelectableButton option = (SelectableButton)iterator.next();
         if(this.matcher.equivalent(option.getData(), value)) {
            return option;
         }
      }

      throw new IllegalArgumentException("Invalid value " + value);
   }

   /**
    * Matches the clicked button by reference and fires a change every time, even if the same value
    * was already selected. An unknown button is ignored.
    */
   void selectButton(Button button) {
      for(int i = 0; i < this.options.size(); ++i) {
         SelectableButton option = (SelectableButton)this.options.get(i);
         if(option.getButton() == button) {
            this.selectedValue = option.getData();
            this.fireChange();
            return;
         }
      }

   }

   /**
    * Compares by reference, so selecting the current value again fires nothing.
    */
   private void updateSelection(Button button, Object value) {
      this.selectionListeners.select(button);
      if(this.selectedValue != value) {
         this.selectedValue = value;
         this.fireChange();
      }

   }

}
