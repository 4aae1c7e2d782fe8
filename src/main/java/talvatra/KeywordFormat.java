/*
 * Converts between KeywordFlags and a space-separated list of keyword names. format writes the
 * first name of each enabled group in the order date, revision, author, URL, id, header. parse
 * accepts any name in each group's alias list, ignoring case.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class KeywordFormat {
  public static String format(@Nullable KeywordFlags keywords) {
    if (keywords == null)
      return null;

    // Each name is preceded by a space, and the leading one is trimmed at the end; date plus id
    // gives "Date Id", and no flags give an empty string.
    final StringBuilder builder = new StringBuilder();
    if (keywords.isExpandDate()) {
      builder.append(" ");
      builder.append(KeywordNames.DATE_KEYWORDS[0]);
    }
    if (keywords.isExpandRevision()) {
      builder.append(" ");
      builder.append(KeywordNames.REVISION_KEYWORDS[0]);
    }
    if (keywords.isExpandAuthor()) {
      builder.append(" ");
      builder.append(KeywordNames.AUTHOR_KEYWORDS[0]);
    }
    if (keywords.isExpandUrl()) {
      builder.append(" ");
      builder.append(KeywordNames.URL_KEYWORDS[0]);
    }
    if (keywords.isExpandId()) {
      builder.append(" ");
      builder.append(KeywordNames.ID_KEYWORDS[0]);
    }
    if (keywords.isExpandHeader()) {
      builder.append(" ");
      builder.append(KeywordNames.HEADER_KEYWORDS[0]);
    }
    return builder.toString().trim();
  }

  public static KeywordFlags parse(@Nullable String string) {
    if (string == null)
      return KeywordFlags.NONE;

    boolean expandDate;
    boolean expandRevision;
    boolean expandAuthor;
    boolean expandUrl;
    boolean expandId;
    boolean expandHeader;
    expandDate = expandRevision = expandAuthor = expandUrl = expandId = expandHeader = false;

    string = StringUtils.trim(string);
    // Words are split on spaces and tabs, and unknown words are ignored rather than rejected; for
    // example, "rev lastchangedby foo" sets revision and author.
    final List arguments = StringUtils.split(string, " \t", false);
    for (final Iterator iterator = arguments.iterator(); iterator.hasNext();) {
      final String argument = (String)iterator.next();
      expandDate |= matchesAny(argument, KeywordNames.DATE_KEYWORDS);
      expandRevision |= matchesAny(argument, KeywordNames.REVISION_KEYWORDS);
      expandAuthor |= matchesAny(argument, KeywordNames.AUTHOR_KEYWORDS);
      expandUrl |= matchesAny(argument, KeywordNames.URL_KEYWORDS);
      expandId |= matchesAny(argument, KeywordNames.ID_KEYWORDS);
      expandHeader |= matchesAny(argument, KeywordNames.HEADER_KEYWORDS);
    }

    return KeywordFlags.of(expandAuthor, expandDate, expandId, expandRevision, expandUrl, expandHeader);
  }

  private static boolean matchesAny(String string, String values[]) {
    for (final String value : values) {
      // equalsIgnoreCase is false for a null argument, so a null word matches nothing.
      if (value.equalsIgnoreCase(string))
        return true;
    }

    return false;
  }
}
