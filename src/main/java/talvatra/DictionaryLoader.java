/*
 * Loads the spell checker's dictionaries on its own thread, then hands the completion callback to
 * SwtThreads.runSync. It locks the same object as loadDictionaryAsync, so the null check and the
 * assignment happen under one lock.
 */
package talvatra;

import java.io.IOException;
import java.util.Collections;

import com.miratra.app.gui.SwtThreads;
import lombok.SneakyThrows;

class DictionaryLoader extends NamedThread {
   final DialogDisplayer context;
   final Runnable onLoaded;
   final DictionarySpellChecker spellChecker;


   DictionaryLoader(DictionarySpellChecker spellChecker, DialogDisplayer context, Runnable onLoaded) {
      this.spellChecker = spellChecker;
      this.context = context;
      this.onLoaded = onLoaded;
   }

   @SneakyThrows
   @Override
   protected void execute() {
      try {
         synchronized(this.spellChecker) {
            // The dictionaries are already set, so this run ends without calling onLoaded.
            if(this.spellChecker.dictionaries != null) {
               return;
            }

            this.spellChecker.dictionaries = new DictionaryHolder(this.spellChecker.dictionaryLanguages, this.spellChecker.settings.getDictionaryFile());
         }
      } catch (IOException ex) {
         DictionarySpellChecker.LOG.error(ex.getMessage(), ex);
         Dialogs.showDialog("Spell Check", "Could not read the dictionary file.", ex.getMessage(), false, this.context);
         // An empty holder stops later loadDictionaryAsync calls from starting new loads; onLoaded
         // is not called after a failure.
         this.spellChecker.dictionaries = new DictionaryHolder(Collections.emptyList(), null);
         return;
      } catch (NumberFormatException ex) {
         DictionarySpellChecker.LOG.error(ex.getMessage(), ex);
         Dialogs.showDialog("Spell Check", "The file you are trying to access seems to be no valid dictionary file.", (String)null, false, this.context);
         this.spellChecker.dictionaries = new DictionaryHolder(Collections.emptyList(), null);
         return;
      }

      SwtThreads.runSync(this.onLoaded);
   }
}
