/*
 * Fixed English texts for the spell checker title, the add-to-dictionary action and the dictionary
 * settings fields. Nothing is localized here; each getter returns a constant string.
 */
package talvatra;

final class SpellCheckMessages {
   public static String getTitle() {
      return "Spell Checker";
   }

   public static String getAddToDictionaryLabel() {
      return "Add to dictionary";
   }

   public static String getNameLabel() {
      return "Name";
   }

   public static String getDictionaryFileLabel() {
      return "Dictionary File";
   }

   public static String getDictionaryFileDescription() {
      // Shown as help for the dictionary file field.
      return "Specify the MySpell dictionary file to use, e.g. *.dic from Mozilla Firefox\' or Thunderbird\'s \"dictionary\" directory). The name is used when switching between different dictionaries.";
   }

   public static String getDictionaryFileTitle() {
      return "Dictionary File";
   }

   public static String getLanguageLabel() {
      return "Language";
   }
}
