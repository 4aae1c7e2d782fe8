/*
 * Supplies spelling suggestions for text and the dictionary behind them.
 */
package talvatra;

import java.util.List;

public interface SpellCheckDictionarySource {
    List getSuggestions(String string);

    DictionarySpellChecker getDictionary();
}
