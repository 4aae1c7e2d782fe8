/*
 * Spell-check suggestion source that blanks out bug IDs found by the bugtraq filter, then asks the
 * wrapped source for suggestions. The dictionary comes straight from the wrapped source.
 */
package talvatra;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class FilteringParser
    implements SpellCheckDictionarySource {

  private final SpellCheckDictionarySource delegate;
  private final BugtraqProperties filter;

  public FilteringParser(@NotNull SpellCheckDictionarySource delegate, BugtraqProperties filter) {
    this.delegate = delegate;
    this.filter = filter;
  }

  public List getSuggestions(String lastMessage) {
    // A null delegate yields no suggestions, even though the parameter is marked NotNull.
    if (delegate == null) {
      return Collections.emptyList();
    }

    if (filter != null) {
      BugtraqParser parser = new BugtraqParser(filter);
      List ids = parser.extractBugIds(lastMessage);
      for (int i = 0, size = ids.size(); i < size; i++) {
        String id = (String) ids.get(i);
        // String.replace substitutes every occurrence of the ID, not only the parsed one. The
        // blank filler is built from the ID's length.
        lastMessage = lastMessage.replace(id, StringUtils.pad("", id.length(), ' '));
      }
    }

    return delegate.getSuggestions(lastMessage);
  }

  public DictionarySpellChecker getDictionary() {
    return delegate.getDictionary();
  }
}
