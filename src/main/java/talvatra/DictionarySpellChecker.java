/*
 * Finds misspelled words in text using OpenOffice-format dictionaries chosen by the spell check
 * settings, and offers suggestions and word additions. Text is cut into runs of letters, digits
 * and apostrophes, all-digit runs are dropped, and hyphenated runs are split into parts with their
 * own offsets. Every query gives an empty result until DictionaryLoader has set the dictionaries
 * field. A word is judged by the active entry alone, by the single dictionary with the fewest
 * misspellings, or by all entries together, and in each mode the default dictionary can clear it.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dts.spell.dictionary.openoffice.OpenOfficeSpellDictionary;

import com.miratra.app.gui.Named;
import org.dts.spell.dictionary.SpellDictionaryException;

public final class DictionarySpellChecker implements SpellCheckDictionarySource {
   static final Logger2 LOG = Loggers.create("sc.spellcheck");
   /**
    * Settings entries sorted by Named.ORDER; the checks visit languages in this order.
    */
   final List dictionaryLanguages;
   final SpellCheckSettings settings;
   /**
    * Null until DictionaryLoader sets it; a failed load leaves an empty holder.
    */
   DictionaryHolder dictionaries;


   public DictionarySpellChecker(SpellCheckSettings settings) {
      if(settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         this.settings = settings;
         this.dictionaryLanguages = new ArrayList(settings.getEntries());
         Collections.sort(this.dictionaryLanguages, Named.ORDER);
      }
   }

   @Override
   public DictionarySpellChecker getDictionary() {
      return this;
   }

   @Override
   public List getSuggestions(String text) {
      if(this.dictionaries == null) {
         return Collections.emptyList();
      } else {
         SpellCheckSettingsEntry activeEntry = this.settings.getActiveEntry();
         if(activeEntry != null) {
            return this.findMisspellingsIn(text, activeEntry);
         } else if(this.settings.isMultiLanguage()) {
            return this.findBestMisspellings(text);
         } else {
            Log2.assertTrue(this.settings.isSingleLanguage());
            return this.findMisspellingsInAllLanguages(text);
         }
      }
   }

   public List getLanguages() {
      return Collections.unmodifiableList(this.dictionaryLanguages);
   }

   public SpellCheckSettings getSettings() {
      return this.settings;
   }

   /**
    * The active entry's suggestions come first, then the default dictionary's; the lists are
    * joined as they are, so a word offered by both appears twice.
    */
   public List suggest(String word) {
      if(this.dictionaries == null) {
         return Collections.emptyList();
      } else {
         SpellCheckSettingsEntry activeEntry = this.settings.getActiveEntry();
         if(activeEntry == null) {
            return Collections.emptyList();
         } else {
            ArrayList suggestions = new ArrayList();
            OpenOfficeSpellDictionary dictionary = this.dictionaries.getDictionary(activeEntry);
            // Without a dictionary for the active entry there are no suggestions, even from the
            // default dictionary.
            if(dictionary == null) {
               return Collections.emptyList();
            } else {
               suggestions.addAll(dictionary.getSuggestions(word));
               OpenOfficeSpellDictionary defaultDictionary = this.dictionaries.getDefaultDictionary();
               if(defaultDictionary != null) {
                  suggestions.addAll(defaultDictionary.getSuggestions(word));
               }

               return suggestions;
            }
         }
      }
   }

   /**
    * Checks only that a default dictionary exists, not the active entry's own dictionary.
    */
   public boolean hasDictionary() {
      return this.dictionaries == null?false:(this.settings.getActiveEntry() == null?false:this.dictionaries.getDefaultDictionary() != null);
   }

   /**
    * Adds to the default dictionary only, and does nothing when nothing is loaded, no entry is
    * active or no default dictionary exists.
    */
   public void addWord(String word) throws SpellDictionaryException {
      if(this.dictionaries != null) {
         if(this.settings.getActiveEntry() == null) {
            return;
         }

         OpenOfficeSpellDictionary defaultDictionary = this.dictionaries.getDefaultDictionary();
         if(defaultDictionary == null) {
            return;
         }

         defaultDictionary.addWord(word);
      }

   }

   /**
    * Shares its lock with DictionaryLoader, which repeats the null check before loading; once the
    * field is set, no loader starts and onLoaded is not run.
    */
   public synchronized void loadDictionaryAsync(DialogDisplayer host, Runnable onLoaded) {
      if(this.dictionaries == null) {
         (new DictionaryLoader(this, host, onLoaded)).start();
      }

   }

   /**
    * A word is flagged only when the entry's dictionary exists and rejects it and no default
    * dictionary accepts it; with the entry's dictionary missing, nothing is flagged.
    */
   private List findMisspellingsIn(String text, SpellCheckSettingsEntry entry) {
      ArrayList misspellings = new ArrayList();
      Iterator words = splitWords(text).iterator();

      while(true) {
         WordSpan word;
         OpenOfficeSpellDictionary dictionary;
         do {
            if(!words.hasNext()) {
               return misspellings;
            }

            word = (WordSpan)words.next();
            dictionary = this.dictionaries.getDictionary(entry);
         } while(dictionary == null || dictionary.isCorrect(word.getWord()));

         OpenOfficeSpellDictionary defaultDictionary = this.dictionaries.getDefaultDictionary();
         if(defaultDictionary == null || !defaultDictionary.isCorrect(word.getWord())) {
            misspellings.add(new WordSpan(word.getWord(), word.getOffset()));
         }
      }
   }

   /**
    * A word is flagged only when every listed language has a dictionary that rejects it and no
    * default dictionary accepts it. The inner loop stops at the first dictionary that accepts the
    * word or is missing, and the word is then skipped; with no languages listed, only the default
    * dictionary decides.
    */
   private List findMisspellingsInAllLanguages(String text) {
      ArrayList misspellings = new ArrayList();
      Iterator words = splitWords(text).iterator();

      while(true) {
         WordSpan word;
         do {
            if(!words.hasNext()) {
               return misspellings;
            }

            word = (WordSpan)words.next();
            Iterator languages = this.dictionaryLanguages.iterator();

            SpellCheckSettingsEntry language;
            OpenOfficeSpellDictionary dictionary;
            do {
               if(!languages.hasNext()) {
                  OpenOfficeSpellDictionary defaultDictionary = this.dictionaries.getDefaultDictionary();
                  if(defaultDictionary == null || !defaultDictionary.isCorrect(word.getWord())) {
                     misspellings.add(new WordSpan(word.getWord(), word.getOffset()));
                  }
                  break;
               }

               language = (SpellCheckSettingsEntry)languages.next();
               dictionary = this.dictionaries.getDictionary(language);
            } while(dictionary != null && !dictionary.isCorrect(word.getWord()));
         } while(true);
      }
   }

   /**
    * Checks the text against each language's dictionary on its own and returns the shortest list.
    * Example: lists of 3 and 1 misspellings return the one with 1; with no dictionary at all, the
    * result is empty.
    */
   private List findBestMisspellings(String text) {
      HashMap misspellingsByDictionary = new HashMap();
      OpenOfficeSpellDictionary defaultDictionary = this.dictionaries.getDefaultDictionary();
      Iterator languages = this.dictionaryLanguages.iterator();

      while(true) {
         SpellCheckSettingsEntry language;
         OpenOfficeSpellDictionary dictionary;
         do {
            if(!languages.hasNext()) {
               List best = null;
               Iterator keys = misspellingsByDictionary.keySet().iterator();

               while(keys.hasNext()) {
                  OpenOfficeSpellDictionary key = (OpenOfficeSpellDictionary)keys.next();
                  List candidate = (List)misspellingsByDictionary.get(key);
                  // Ties keep the first list seen, and HashMap order is not fixed, so which of two
                  // equal-sized lists wins is not defined.
                  if(best == null || best.size() > candidate.size()) {
                     best = candidate;
                  }
               }

               return best != null?best:Collections.emptyList();
            }

            language = (SpellCheckSettingsEntry)languages.next();
            dictionary = this.dictionaries.getDictionary(language);
         } while(dictionary == null);

         ArrayList misspellings = new ArrayList();
         // Keyed by dictionary, so languages sharing one dictionary object leave only the last
         // list.
         misspellingsByDictionary.put(dictionary, misspellings);
         Iterator words = splitWords(text).iterator();

         while(words.hasNext()) {
            WordSpan word = (WordSpan)words.next();
            if(!dictionary.isCorrect(word.getWord()) && (defaultDictionary == null || !defaultDictionary.isCorrect(word.getWord()))) {
               misspellings.add(new WordSpan(word.getWord(), word.getOffset()));
            }
         }
      }
   }

   /**
    * Drops all-digit tokens and splits the rest on hyphens, each part keeping its own offset in
    * the text.
    */
   private static List splitWords(String text) {
      ArrayList words = new ArrayList();
      Iterator tokens = tokenize(text).iterator();

      while(tokens.hasNext()) {
         WordSpan token = (WordSpan)tokens.next();
         String tokenText = token.getWord();
         if(!isNumeric(tokenText)) {
            List parts = StringUtils.split(tokenText, "-", true);
            int partOffset = 0;
            Iterator partIterator = parts.iterator();

            while(partIterator.hasNext()) {
               String part = (String)partIterator.next();
               // "-".contains matches both a hyphen and the empty string, so both are skipped but
               // still add to partOffset.
               if(!"-".contains(part)) {
                  words.add(new WordSpan(part, token.getOffset() + partOffset));
               }

               // Example: if the split yields well, - and known for well-known at offset 10, the
               // words are well at 10 and known at 15.
               partOffset += part.length();
            }
         }
      }

      return words;
   }

   private static boolean isNumeric(String text) {
      for(int index = 0; index < text.length(); ++index) {
         if(!Character.isDigit(text.charAt(index))) {
            return false;
         }
      }

      return true;
   }

   private static List tokenize(String text) {
      ArrayList tokens = new ArrayList();
      int start = -1;

      // Runs one past the end so the last run is closed as if a break followed it.
      for(int index = 0; index <= text.length(); ++index) {
         if(index != text.length() && !isWordBreak(text.charAt(index))) {
            if(start == -1) {
               start = index;
            }
      } else {
         if(start >= 0 && start < index) {
            String candidate = text.substring(start, index);
            // When StringUtils.between gives a non-empty piece, its first position in the run
            // shifts the span's offset.
            String word = StringUtils.between(candidate, "\'", "\'");
            if(word.length() > 0) {
               int wordOffset = candidate.indexOf(word);
               Log2.assertTrue(wordOffset >= 0);
               tokens.add(new WordSpan(word, start + wordOffset));
            }
         }
               start = -1;
      }
      }

      return tokens;
   }

   private static boolean isWordBreak(char ch) {
      // The apostrophe, char 39, is a word character, so don't forms one run.
      return !Character.isLetter(ch) && !Character.isDigit(ch) && ch != 39;
   }
}
