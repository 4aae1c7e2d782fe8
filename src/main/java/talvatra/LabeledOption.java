/*
 * Pairs a key with a default text; the key also serves as toString and, through
 * CommandParser.localize, gives the localized text used for menu items and collected values.
 */
package talvatra;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import com.miratra.app.gui.MenuBuilder;

public final class LabeledOption {
   private final String key;
   private final String defaultText;


   /**
    * Adds one value per option to values in iteration order: the localized text when localized is
    * set, else the key.
    */
   public static void collectValues(Collection options, boolean localized, Collection values) {
      Iterator iterator = options.iterator();

      while(iterator.hasNext()) {
         LabeledOption option = (LabeledOption)iterator.next();
         values.add(localized?option.getLocalizedText():option.key);
      }

   }

   public LabeledOption(String key, String defaultText) {
      this.key = key;
      this.defaultText = defaultText;
   }

   @Override
   public String toString() {
      return this.key;
   }

   public String getKey() {
      return this.key;
   }

   public String getLocalizedText() {
      return CommandParser.localize(this.key);
   }

   public String getDefaultText() {
      return this.defaultText;
   }

   public void applyTo(MenuBuilder menu, MenuItemFactory factory) {
      menu.addItem(factory.create(this.defaultText, this.getLocalizedText()));
   }

   /**
    * Stores value under this key in every given map, replacing any earlier value there; with no
    * maps it does nothing.
    */
   public final void putInto(String value, Map... maps) {
      Map[] allMaps = maps;
      int count = maps.length;

      for(int index = 0; index < count; ++index) {
         Map map = allMaps[index];
         map.put(this.key, value);
      }

   }
}
