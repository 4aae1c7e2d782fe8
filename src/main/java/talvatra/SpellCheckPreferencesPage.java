/*
 * Puts the spell check panel on a preferences page: title, control and mnemonics are handed to a
 * SpellCheckPanelModel, and readSettings and writeSettings copy the list of dictionary entries
 * between the settings and the panel.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class SpellCheckPreferencesPage implements PageContent {
   private final SpellCheckPanelModel panel;


   public SpellCheckPreferencesPage(DialogDisplayer displayer) {
      if(displayer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // One panel model per page; createControl, prepare and the settings methods all act on
         // it.
         this.panel = new SpellCheckPanelModel(displayer);
      }
   }

   @Override
   public String getTitle() {
      return SpellCheckMessages.getTitle();
   }

   @Override
   public Control createControl(Composite parent) {
      if(parent == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         Control control = this.panel.createControl(parent);
         if(control == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
         } else {
            return control;
         }
      }
   }

   @Override
   public void prepare(MnemonicBuilder mnemonics) {
      if(mnemonics == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         this.panel.prepare(mnemonics);
      }
   }

   public void readSettings(SpellCheckSettings settings) {
      // Shows the settings' current entries in the panel.
      this.panel.load(settings.getEntries());
   }

   public void writeSettings(SpellCheckSettings settings) {
      // Replaces the settings' entries with the panel's list; nothing here checks or merges them.
      settings.setEntries(this.panel.getEntries());
   }
}
