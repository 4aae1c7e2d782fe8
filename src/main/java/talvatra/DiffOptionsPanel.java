/*
 * Shows a choice of three whitespace options and an EOL checkbox, and turns them into Subversion
 * DiffOptions flags. createControl must run first, because every other method uses the two widgets
 * it creates. loadSettings and saveSettings move the same three booleans between the widgets and
 * the stored patch settings.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import com.miratra.app.gui.NamedItem;
import com.miratra.app.gui.WidgetFactory;
import org.apache.subversion.javahl.types.DiffOptions;
import org.apache.subversion.javahl.types.DiffOptions.Flag;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class DiffOptionsPanel {
   /**
    * The three items are shared static instances, and the selected value is compared against them
    * by identity, so these same objects must be the ones added to the choice.
    */
   private static final NamedItem noSpecialHandling = new NamedItem(DiffLabels.getNoSpecialHandlingText());
   private static final NamedItem ignoreAmount = new NamedItem(DiffLabels.getIgnoreAmountText());
   private static final NamedItem ignoreAll = new NamedItem(DiffLabels.getIgnoreAllText());
   private final PatchSettingsProvider settings;
   private ChoiceGroup whitespaceChoice;
   private CheckBoxField eolCheckbox;

   public DiffOptionsPanel(PatchSettingsProvider settings) {
      this.settings = settings;
   }

   public void setValue(MnemonicBuilder group) {
      whitespaceChoice.setValue(group);
      eolCheckbox.setValue(group);
   }

   public Control createControl(ControlGroupList groups, Composite composite) {
      Composite panel = WidgetFactory.createPanel(composite);
      ControlGroupList choiceGroups = new ControlGroupList();
      eolCheckbox = new CheckBoxField(DiffLabels.getIgnoreEolText(), panel);
      whitespaceChoice = ChoiceGroup.createWithLayout(DiffLabels.getWhitespaceText(), choiceGroups, panel);
      // Adds the options in display order.
      whitespaceChoice.setValueFrom(noSpecialHandling);
      whitespaceChoice.setValueFrom(ignoreAmount);
      whitespaceChoice.setValueFrom(ignoreAll);
      FormBuilder builder = FormBuilder.forComposite(panel);
      builder.addGroups(0, groups);
      builder.addSpacer();
      builder.addRow();
      builder.addSeparator();
      builder.addFill();
      builder.addColumnGroups(0, choiceGroups);
      builder.addEnd();
      builder.place(eolCheckbox, 0, 0, 1, 3);
      builder.place(whitespaceChoice, 2, 0, 2, 1);
      return panel;
   }

   public DiffOptions getDiffOptions() {
      // The choice holds one value, so at most one of the two whitespace flags is true.
      return buildDiffOptions(whitespaceChoice.getValue() == ignoreAll, whitespaceChoice.getValue() == ignoreAmount, eolCheckbox.isSelected());
   }

   public void loadSettings() {
      PatchUrlsSettings patchSettings = this.settings.getPatchSettings();
      Log2.requireNonNull(patchSettings);
      assert patchSettings != null;
      // If both whitespace settings are stored as true, ignoreAll wins; if neither is,
      // noSpecialHandling is selected.
      whitespaceChoice.setValue(patchSettings.getIgnoreAllWhitespace() ? ignoreAll : (patchSettings.getIgnoreAmountOfWhitespace() ? ignoreAmount : noSpecialHandling));
      eolCheckbox.setSelected(patchSettings.getIgnoreEolStyle());
   }

   public void saveSettings() {
      PatchUrlsSettings patchSettings = this.settings.getPatchSettings();
      Log2.requireNonNull(patchSettings);
      assert patchSettings != null;
      patchSettings.setIgnoreAllWhitespace(whitespaceChoice.getValue() == ignoreAll);
      patchSettings.setIgnoreAmountOfWhitespace(whitespaceChoice.getValue() == ignoreAmount);
      patchSettings.setIgnoreEolStyle(eolCheckbox.isSelected());
   }

   /**
    * Builds the flag array in a fixed order. For example, ignoreAmountOfWhitespace and ignoreEol
    * give [IgnoreSpaceChange, IgnoreEOLStyle], and all false gives an empty array.
    */
   private static DiffOptions buildDiffOptions(boolean ignoreWhitespace, boolean ignoreAmountOfWhitespace, boolean ignoreEol) {
      List<Flag> list = new ArrayList<>();
      if (ignoreWhitespace) {
         list.add(Flag.IgnoreWhitespace);
      }

      if (ignoreAmountOfWhitespace) {
         list.add(Flag.IgnoreSpaceChange);
      }

      if (ignoreEol) {
         list.add(Flag.IgnoreEOLStyle);
      }

      return new DiffOptions(list.toArray(new Flag[list.size()]));
   }
}
