/*
 * Alias lists for six keyword groups; element 0 of each list is the name KeywordFormat writes, and
 * the others are also accepted when parsing. ALIASES collects every name as a key with a null
 * value.
 */
package talvatra;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

public class KeywordNames {
  public static final String[] DATE_KEYWORDS = {"Date", "LastChangedDate"};
  public static final String[] REVISION_KEYWORDS = {"Revision", "Rev", "LastChangedRevision"};
  public static final String[] AUTHOR_KEYWORDS = {"Author", "LastChangedBy"};
  public static final String[] URL_KEYWORDS = {"URL", "HeadURL"};
  public static final String[] ID_KEYWORDS = {"Id"};
  public static final String[] HEADER_KEYWORDS = {"Header"};
  public static final Map ALIASES;

  static {
    // Keys are sorted in case-sensitive String order; a name that occurred in two arrays would
    // appear only once.
    final TreeMap map = new TreeMap();
    addKeywords(map, DATE_KEYWORDS);
    addKeywords(map, REVISION_KEYWORDS);
    addKeywords(map, AUTHOR_KEYWORDS);
    addKeywords(map, URL_KEYWORDS);
    addKeywords(map, ID_KEYWORDS);
    addKeywords(map, HEADER_KEYWORDS);
    ALIASES = Collections.unmodifiableMap(map);
  }

  /**
   * The returned map is ignored by the static block, which relies on the map being filled in
   * place.
   */
  private static Map addKeywords(@NotNull Map map, String[] list) {
    for (final String keyword : list)
      map.put(keyword, null);

    return map;
  }
}
